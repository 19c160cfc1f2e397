/*
 * Looks up the attributes of a SAX element by local name, falling back to the qualified name when
 * the parser gives no local name, as happens without namespace processing. Required lookups throw
 * XMLException when the attribute is absent, and optional ones return the given default.
 */
package org.welrelix.cellMLonGPU.parser;

import org.welrelix.cellMLonGPU.exception.XMLException;
import org.xml.sax.Attributes;

/**
 * 要素の属性 (ローカル名で引く)
 */
public class XMLAttribute {
	/**
	 * SAX parsers may reuse this object after startElement returns, so values are read during that
	 * call.
	 */
	private Attributes m_pAttributes;

	public XMLAttribute(Attributes pAttributes) {
		m_pAttributes = pAttributes;
	}

	/**
	 * getValue()
	 * @param strName 属性名
	 * @return 属性値
	 * @throws XMLException 属性が無い
	 */
	public String getValue(String strName) throws XMLException {
		// SAX never gives a null value for a present attribute, so null here means absent.
		String strValue = getValue(strName, null);
		if (strValue == null)
			throw new XMLException("XMLAttribute", "getValue", "attribute not found : " + strName);
		return strValue;
	}

	/**
	 * getValue()
	 * @param strName 属性名
	 * @param strDefault 属性が無いときの値
	 */
	public String getValue(String strName, String strDefault) {
		// Linear scan; the first attribute whose name matches wins.
		for (int i = 0; i < m_pAttributes.getLength(); i++) {
			if (strName.equals(localName(i)))
				return m_pAttributes.getValue(i);
		}
		return strDefault;
	}

	/**
	 * toArray()
	 * @return 全属性 (名前, 値, 名前, 値, ...)
	 */
	public String[] toArray() {
		// num="3" initend="n" gives {"num", "3", "initend", "n"}, in parser order.
		String[] strAttr = new String[m_pAttributes.getLength() * 2];
		for (int i = 0; i < m_pAttributes.getLength(); i++) {
			strAttr[i * 2] = localName(i);
			strAttr[i * 2 + 1] = m_pAttributes.getValue(i);
		}
		return strAttr;
	}

	private String localName(int i) {
		String strName = m_pAttributes.getLocalName(i);
		// Local names are empty when the parser is not namespace-aware.
		return (strName == null || strName.isEmpty()) ? m_pAttributes.getQName(i) : strName;
	}
}
