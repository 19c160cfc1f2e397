/*
 * One branch of a piecewise, with the value at index 0 and the condition at index 1. calculate
 * returns only the value and isSatisfied tests the condition, so piecewise must check the
 * condition before using the value; the text form is an open ternary that piecewise chains to the
 * next branch.
 */
package org.welrelix.cellMLonGPU.mathML;

import org.welrelix.cellMLonGPU.exception.MathException;

//
// The implémentation of <piece> tag : 因子は 値, 条件 の順. 表記は "c ? v : "
//
public class Math_piece extends MathOperator {

	public Math_piece(String[] strAttr) {
		super("", MathMLDefinition.eMathOperator.MOP_PIECE, 2, strAttr);
	}

	/**
	 * 条件が成り立つか
	 */
	boolean isSatisfied() throws MathException {
		checkOperand("isSatisfied");
		// Any nonzero value, including negative numbers and NaN, counts as true, matching the 1.0
		// or 0.0 results of the comparison operators.
		return m_vecFactor.get(1).getValue() != 0.0;
	}

	public double calculate() throws MathException {
		checkOperand("calculate");
		return m_vecFactor.get(0).getValue();
	}

	public String toLegalString() throws MathException {
		checkOperand("toLegalString");
		return m_vecFactor.get(1).toLegalString() + " ? " + m_vecFactor.get(0).toLegalString() + " : ";
	}

	public String toLegalJavaString() throws MathException {
		checkOperand("toLegalJavaString");
		return m_vecFactor.get(1).toLegalJavaString() + " ? " + m_vecFactor.get(0).toLegalJavaString() + " : ";
	}

	public String toMathMLString() throws MathException {
		checkOperand("toMathMLString");
		return "<piece>\n\t" + m_vecFactor.get(0).toMathMLString() + "\n\t" + m_vecFactor.get(1).toMathMLString()
				+ "\n</piece>";
	}
}
