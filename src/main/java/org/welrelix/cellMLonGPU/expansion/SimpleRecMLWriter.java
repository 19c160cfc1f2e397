/*
 * Turns a SimpleRecML into the lines of an XML document. It writes variable declarations with type
 * and optional value, then print entries, then every expression inside one MathML math element.
 * createSimpleRecML must run before getSimpleRecML, whose list stays empty until then.
 */
package org.welrelix.cellMLonGPU.expansion;

import java.util.ArrayList;
import java.util.Map;

import org.welrelix.cellMLonGPU.exception.MathException;
import org.welrelix.cellMLonGPU.mathML.MathExpression;
import org.welrelix.cellMLonGPU.parser.SimpleRecML;

/**
 * SimpleRecML を XML の行に書く (変数の宣言, print, math)
 */
public class SimpleRecMLWriter {
	private SimpleRecML m_pSimpleRecML;
	private ArrayList<String> m_vecLine;

	public SimpleRecMLWriter(SimpleRecML pSimpleRecML) {
		m_pSimpleRecML = pSimpleRecML;
		m_vecLine = new ArrayList<String>();
	}

	/**
	 * createSimpleRecML()
	 * 行を作る
	 */
	public void createSimpleRecML() throws MathException {
		// Clearing first lets a repeated call rebuild the lines instead of appending a second
		// document.
		m_vecLine.clear();
		m_vecLine.add("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		m_vecLine.add("<recml>");
		for (Map.Entry<String, String[]> it : m_pSimpleRecML.getVariables().entrySet()) {
			String[] strVar = it.getValue();
			// The value attribute is written only when the second element of the entry is
			// non-null.
			m_vecLine.add("  <variable name=\"" + it.getKey() + "\" type=\"" + strVar[0] + "\""
					+ (strVar[1] == null ? "" : " value=\"" + strVar[1] + "\"") + "/>");
		}
		for (String strName : m_pSimpleRecML.getPrintVariables())
			m_vecLine.add("  <print varname=\"" + strName + "\"/>");
		m_vecLine.add("  <math xmlns=\"http://www.w3.org/1998/Math/MathML\">");
		for (MathExpression exp : m_pSimpleRecML.getMathExpressions())
			m_vecLine.add(exp.toMathMLString());
		m_vecLine.add("  </math>");
		m_vecLine.add("</recml>");
	}

	public ArrayList<String> getSimpleRecML() {
		return m_vecLine;
	}
}
