package org.welrelix.cellMLonGPU.parser;

import org.welrelix.cellMLonGPU.exception.Exception;

/**
 * XMLHandler から要素の開始, 終了, テキストを受け取る解析器の基底
 */
public abstract class XMLAnalyzer {
	// 読んでいる文書のシステムID (相対パスの基準)
	protected String m_strDocumentBase;

	/**
	 * setDocumentBase()
	 * @param strSystemId 読んでいる文書のシステムID (XMLHandler が渡す)
	 */
	public void setDocumentBase(String strSystemId) {
		m_strDocumentBase = strSystemId;
	}

	/**
	 * findTagStart()
	 * @param strTag 要素のローカル名
	 * @param pXMLAttr 要素の属性
	 */
	public abstract void findTagStart(String strTag, XMLAttribute pXMLAttr) throws Exception;

	/**
	 * findTagEnd()
	 * @param strTag 要素のローカル名
	 */
	public abstract void findTagEnd(String strTag) throws Exception;

	/**
	 * findText()
	 * @param strText 前後の空白を除いた空でないテキスト
	 */
	public abstract void findText(String strText) throws Exception;
}
