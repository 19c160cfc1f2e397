/*
 * Derivative node that is printed but never evaluated: calculate always throws, the C and Java
 * text put the second factor over the first after a d prefix each, and the MathML lists the first
 * factor before the second, in the order they were added.
 */
package org.welrelix.cellMLonGPU.mathML;

import org.welrelix.cellMLonGPU.exception.MathException;

//
// The implémentation of <diff/> tag : 因子は bvar(独立変数), 微分される変数の順
//
public class Math_diff extends MathOperator {

	public Math_diff(String[] strAttr) {
		super("", MathMLDefinition.eMathOperator.MOP_DIFF, 2, strAttr);
	}

	public double calculate() throws MathException {
		throw new MathException("Math_diff", "calculate", "can't calculate");
	}

	// dV/dt
	public String toLegalString() throws MathException {
		checkOperand("toLegalString");
		return "d" + m_vecFactor.get(1).toLegalString() + "/d" + m_vecFactor.get(0).toLegalString();
	}

	public String toLegalJavaString() throws MathException {
		checkOperand("toLegalJavaString");
		return "d" + m_vecFactor.get(1).toLegalJavaString() + "/d" + m_vecFactor.get(0).toLegalJavaString();
	}

	public String toMathMLString() throws MathException {
		checkOperand("toMathMLString");
		return "<diff/>\n\t" + m_vecFactor.get(0).toMathMLString() + "\n\t" + m_vecFactor.get(1).toMathMLString() + "\n";
	}
}
