/*
 * Passes SAX callbacks on to one XMLAnalyzer. Character chunks are buffered and flushed, trimmed,
 * before each start or end tag, so the analyzer gets one text call per run of text between tags
 * and none for whitespace alone. Exceptions of the project's base exception type from the analyzer
 * are wrapped in SAXException, which stops the parse. The locator's system ID becomes the
 * analyzer's document base.
 */
package org.welrelix.cellMLonGPU.parser;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX の通知を XMLAnalyzer に渡す
 * 要素名はローカル名, テキストは要素の開始・終了の間ごとに前後の空白を除いて1回渡す.
 * 解析器の例外は SAXException に包む (getException() で取り出せる).
 * 文書のシステムID は解析器に渡す
 */
public class XMLHandler extends DefaultHandler {
	private XMLAnalyzer m_pXMLAnalyzer;
	private StringBuffer m_strText;

	public XMLHandler(XMLAnalyzer pXMLAnalyzer) {
		m_pXMLAnalyzer = pXMLAnalyzer;
		m_strText = new StringBuffer();
	}

	@Override
	public void setDocumentLocator(Locator locator) {
		// If the parser supplies no locator, or the locator has no system ID, the base stays null
		// and relative paths are left as written.
		m_pXMLAnalyzer.setDocumentBase(locator.getSystemId());
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		// Flushing first delivers the text before this tag, such as "1.5" before <sep/>, in
		// document order.
		flushText();
		try {
			m_pXMLAnalyzer.findTagStart(tagName(localName, qName), new XMLAttribute(attributes));
		} catch (org.welrelix.cellMLonGPU.exception.Exception e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		flushText();
		try {
			m_pXMLAnalyzer.findTagEnd(tagName(localName, qName));
		} catch (org.welrelix.cellMLonGPU.exception.Exception e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// A parser may split one text run over several calls, so the chunks are joined here.
		m_strText.append(ch, start, length);
	}

	private void flushText() throws SAXException {
		String strText = m_strText.toString().trim();
		// Cleared before dispatch so a throwing analyzer leaves no stale text.
		m_strText.setLength(0);
		if (strText.isEmpty())
			return;
		try {
			m_pXMLAnalyzer.findText(strText);
		} catch (org.welrelix.cellMLonGPU.exception.Exception e) {
			throw new SAXException(e);
		}
	}

	private static String tagName(String localName, String qName) {
		// Local names are empty when the parser is not namespace-aware.
		return (localName == null || localName.isEmpty()) ? qName : localName;
	}
}
