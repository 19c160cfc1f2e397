/*
 * Numeric literal parsed once from its trimmed text. changeType only changes printing, casting to
 * long, so a value of 3.7 prints as 3 in C, Java and MathML while getValue still returns 3.7.
 */
package org.welrelix.cellMLonGPU.mathML;

//
// The implémentation of <cn> tag : 数値 (既定は実数, changeType() で整数)
//
public class Math_cn extends MathOperand {
	private double m_dValue;
	private boolean m_bInteger;

	public Math_cn(String strValue) {
		super(strValue);
		m_dValue = Double.parseDouble(strValue.trim());
		m_bInteger = false;
	}

	/**
	 * changeType()
	 * 整数表記に切り替える
	 */
	public void changeType() {
		m_bInteger = true;
	}

	public double getValue() {
		return m_dValue;
	}

	public String toLegalString() {
		if (m_bInteger)
			return String.valueOf((long) m_dValue);
		return String.valueOf(m_dValue);
	}

	public String toLegalJavaString() {
		return toLegalString();
	}

	// 実数表記は読んだときの文字列のまま
	public String toMathMLString() {
		return "<cn>" + (m_bInteger ? toLegalString() : m_strValue.trim()) + "</cn>";
	}
}
