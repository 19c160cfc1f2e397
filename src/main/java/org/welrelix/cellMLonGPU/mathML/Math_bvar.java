/*
 * Holds the independent variable of a derivative: its C and Java text is just its factor's text,
 * and its MathML wraps the factor in bvar tags without a line break.
 */
package org.welrelix.cellMLonGPU.mathML;

import org.welrelix.cellMLonGPU.exception.MathException;

//
// The implémentation of <bvar> tag : 微分の独立変数
//
public class Math_bvar extends MathOperator {

	public Math_bvar(String[] strAttr) {
		super("", MathMLDefinition.eMathOperator.MOP_BVAR, 1, strAttr);
	}

	/**
	 * Throws without checking factors, so evaluating any tree that contains a bvar fails.
	 */
	public double calculate() throws MathException {
		throw new MathException("Math_bvar", "calculate", "can't calculate");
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
		return "<bvar>" + m_vecFactor.get(0).toMathMLString() + "</bvar>";
	}
}
