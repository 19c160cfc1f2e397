/*
 * Fallback branch of a piecewise: value and text are those of its single factor, and its MathML
 * wraps the factor in otherwise tags. Math_piecewise takes a non-piece factor like this one
 * without any test and adds no 0.0 default when it ends the list.
 */
package org.welrelix.cellMLonGPU.mathML;

import org.welrelix.cellMLonGPU.exception.MathException;

//
// The implémentation of <otherwise> tag
//
public class Math_otherwise extends MathOperator {

	public Math_otherwise(String[] strAttr) {
		super("", MathMLDefinition.eMathOperator.MOP_OTHERWISE, 1, strAttr);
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
		return "<otherwise>\n\t" + m_vecFactor.get(0).toMathMLString() + "\n</otherwise>";
	}
}
