/*
 * Equation node whose C and Java text is an assignment of the right side to the left side.
 * calculate compares both values with exact double equality and returns 1.0 only when they are
 * identical, so NaN on either side gives 0.0, and a variable on either side makes it throw from
 * Math_ci.
 */
package org.welrelix.cellMLonGPU.mathML;

import org.welrelix.cellMLonGPU.exception.MathException;

//
// The implémentation of <eq/> tag : 方程式 a = b
//
public class Math_eq extends MathOperator {

	public Math_eq(String[] strAttr) {
		super("=", MathMLDefinition.eMathOperator.MOP_EQ, 2, strAttr);
	}

	/**
	 * calculate()
	 * 左辺と右辺が等しければ 1.0
	 */
	public double calculate() throws MathException {
		checkOperand("calculate");
		return (m_vecFactor.get(0).getValue() == m_vecFactor.get(1).getValue()) ? 1.0 : 0.0;
	}

	public String toLegalString() throws MathException {
		checkOperand("toLegalString");
		return m_vecFactor.get(0).toLegalString() + " = " + m_vecFactor.get(1).toLegalString();
	}

	public String toLegalJavaString() throws MathException {
		checkOperand("toLegalJavaString");
		return m_vecFactor.get(0).toLegalJavaString() + " = " + m_vecFactor.get(1).toLegalJavaString();
	}

	public String toMathMLString() throws MathException {
		checkOperand("toMathMLString");
		return "<eq/>\n\t" + m_vecFactor.get(0).toMathMLString() + "\n\t" + m_vecFactor.get(1).toMathMLString() + "\n";
	}
}
