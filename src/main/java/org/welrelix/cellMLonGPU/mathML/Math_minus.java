/*
 * The minimum of one factor is what lets negation pass checkOperand; the single-factor branches
 * skip the inherited fold, and from two factors on the left fold applies, so 10 and 3 give 7.
 */
package org.welrelix.cellMLonGPU.mathML;

import org.welrelix.cellMLonGPU.exception.MathException;

//
// The implémentation of <minus/> tag : 被演算子1つなら符号反転 " ( - a ) "
//
public class Math_minus extends MathInfixOperator {

	public Math_minus(String[] strAttr) {
		super("-", MathMLDefinition.eMathOperator.MOP_MINUS, 1, strAttr);
	}

	protected double calculate(double dLeftValue, double dRightValue) {
		return dLeftValue - dRightValue;
	}

	public double calculate() throws MathException {
		// With no factors the call falls through to the base method, whose checkOperand throws.
		if (m_vecFactor.size() == 1)
			return -m_vecFactor.get(0).getValue();
		return super.calculate();
	}

	public String toLegalString() throws MathException {
		if (m_vecFactor.size() == 1)
			return " ( - " + m_vecFactor.get(0).toLegalString() + " ) ";
		return super.toLegalString();
	}

	public String toLegalJavaString() throws MathException {
		if (m_vecFactor.size() == 1)
			return " ( - " + m_vecFactor.get(0).toLegalJavaString() + " ) ";
		return super.toLegalJavaString();
	}
}
