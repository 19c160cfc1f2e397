/*
 * Variable leaf whose text is the name as read in every output form; asking for its value always
 * throws. Equality and hash come from the name alone, so two ci objects with the same name match
 * as map or set keys.
 */
package org.welrelix.cellMLonGPU.mathML;

import org.welrelix.cellMLonGPU.exception.MathException;

//
// The implémentation of <ci> tag : 変数 (名前で同一視する)
//
public class Math_ci extends MathOperand {

	public Math_ci(String strName) {
		super(strName);
	}

	public double getValue() throws MathException {
		throw new MathException("Math_ci", "getValue", "variable has no value : " + m_strValue);
	}

	public String toLegalString() {
		return m_strValue;
	}

	public String toLegalJavaString() {
		return m_strValue;
	}

	public String toMathMLString() {
		return "<ci>" + m_strValue + "</ci>";
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Math_ci && m_strValue.equals(((Math_ci) obj).m_strValue);
	}

	@Override
	public int hashCode() {
		return m_strValue.hashCode();
	}
}
