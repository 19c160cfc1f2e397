/*
 * Wrapper node for an apply element: value and C or Java text pass straight through to its first
 * factor, while its MathML keeps the element and its attributes. Attributes live in a flat name,
 * value, name, value array that getAttribute scans in pairs and setAttribute replaces with a new
 * array.
 */
package org.welrelix.cellMLonGPU.mathML;

import java.util.Arrays;

import org.welrelix.cellMLonGPU.exception.MathException;

//
// The implémentation of <apply> tag : 演算子を1つ持ち, XML属性(num など)を保持する
//
public class Math_apply extends MathOperator {

	public Math_apply(String[] strAttr) {
		super("", MathMLDefinition.eMathOperator.MOP_APPLY, 1, strAttr);
	}

	/**
	 * getAttribute()
	 * @param strName 属性名
	 * @return 属性値 (無ければ null)
	 */
	public String getAttribute(String strName) {
		// An odd trailing entry without a value is skipped by the i + 1 bound; the first matching
		// name wins.
		for (int i = 0; m_strAttr != null && i + 1 < m_strAttr.length; i += 2) {
			if (m_strAttr[i].equals(strName))
				return m_strAttr[i + 1];
		}
		return null;
	}

	/**
	 * setAttribute()
	 * 属性を置き換える(無ければ加える). 属性の配列は複製を共有するので作り直す
	 * @param strName 属性名
	 * @param strValue 属性値
	 */
	public void setAttribute(String strName, String strValue) {
		String[] strAttr = (m_strAttr == null) ? new String[0] : m_strAttr;
		int i = 0;
		// Stops at the matching pair or past the end; with four entries and no match, i ends at 4
		// and copyOf grows the array to 6 to append the pair.
		while (i + 1 < strAttr.length && !strAttr[i].equals(strName))
			i += 2;
		strAttr = Arrays.copyOf(strAttr, Math.max(strAttr.length, i + 2));
		strAttr[i] = strName;
		strAttr[i + 1] = strValue;
		m_strAttr = strAttr;
	}

	public double calculate() throws MathException {
		checkOperand("calculate");
		return m_vecFactor.get(0).getValue();
	}

	public String toLegalString() throws MathException {
		checkOperand("toLegalString");
		return m_vecFactor.get(0).toLegalString();
	}

	public String toLegalJavaString() throws MathException {
		checkOperand("toLegalJavaString");
		return m_vecFactor.get(0).toLegalJavaString();
	}

	public String toMathMLString() throws MathException {
		checkOperand("toMathMLString");
		StringBuffer bf = new StringBuffer("<apply");
		for (int i = 0; m_strAttr != null && i + 1 < m_strAttr.length; i += 2) {
			// Values are escaped so they stay legal in a double-quoted attribute; & is replaced
			// first so the entities added afterwards are not escaped again.
			bf.append(" " + m_strAttr[i] + "=\"" + m_strAttr[i + 1].replace("&", "&amp;").replace("<", "&lt;")
					.replace("\"", "&quot;") + "\"");
		}
		bf.append(">\n");
		for (MathFactor it : m_vecFactor)
			bf.append(it.toMathMLString());
		// A factor's MathML may or may not end in a newline, so one is added only when missing
		// before the closing tag.
		if (bf.charAt(bf.length() - 1) != '\n')
			bf.append("\n");
		return bf.append("</apply>").toString();
	}
}
