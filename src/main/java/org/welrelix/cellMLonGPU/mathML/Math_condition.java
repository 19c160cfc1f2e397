/*
 * Models a MathML condition that wraps one operand: evaluation and the plain and Java string forms
 * pass straight to that operand, and only the MathML form adds its own tags. Each method first
 * checks that m_vecFactor holds an operand and throws MathException if it is empty.
 */
package org.welrelix.cellMLonGPU.mathML;

import org.welrelix.cellMLonGPU.exception.MathException;

public class Math_condition extends MathOperator {
	public Math_condition(String[] strAttr) {
		super("",MathMLDefinition.eMathOperator.MOP_CONDITION, 1, strAttr);
	}
	public Math_condition() {
		this(null);
	}
	@Override
	public double calculate() throws MathException {
		if (m_vecFactor.size() < 1) {
			throw new MathException("Math_condition", "calculate",
					"lack of operand");
		}
		// Only the first operand is read; any later operands are ignored.
		return (m_vecFactor.get(0)).getValue();
	}

	@Override
	public String toLegalString() throws MathException {
		if (m_vecFactor.size() < 1) {
			throw new MathException("Math_condition", "toLegalString",
					"lack of operand");
		}
		return (m_vecFactor.get(0)).toLegalString();
	}
	@Override
	public String toLegalJavaString() throws MathException {
		if (m_vecFactor.size() < 1) {
			throw new MathException("Math_condition", "toLegalJavaString",
					"lack of operand");
		}
		return (m_vecFactor.get(0)).toLegalJavaString();
	}

	@Override
	public String toMathMLString() throws MathException {
		if (m_vecFactor.size() < 1) {
			throw new MathException("Math_condition", "toMathMLString",
					"lack of operand");
		}
		// The tab indents only the first line of the operand's MathML.
		return "<condition>\n" + "	"
				+ (m_vecFactor.get(0)).toMathMLString() + "\n"
				+ "</condition>";
	}
}
