/*
 * Unary decrement node of the expression tree: it evaluates its single operand minus one and
 * renders it as parenthesized plain or Java text. Each method throws MathException when no operand
 * is held.
 */
package org.welrelix.cellMLonGPU.mathML;

import org.welrelix.cellMLonGPU.exception.MathException;

public class Math_dec extends MathOperator {
	public Math_dec(String[] strAttr) {
		// The 1 is the operand count handed to MathOperator; strAttr may be null, as the
		// no-argument constructor passes.
		super("--", MathMLDefinition.eMathOperator.MOP_DEC, 1, strAttr);
	}

	public Math_dec() {
		this(null);
	}

	@Override
	public double calculate() throws MathException {
		if (m_vecFactor.size() < 1) {
			throw new MathException("Math_dec", "calculate", "lack of operand");
		} else {
			return m_vecFactor.get(0).getValue() - 1.0;
		}
	}

	@Override
	public String toLegalString() throws MathException {
		if (m_vecFactor.size() < 1) {
			throw new MathException("Math_dec", "toLegalString", "lack of operand");
		} else {
			return " ( " + m_vecFactor.get(0).toLegalString() + " - 1 ) ";
		}
	}

	@Override
	public String toLegalJavaString() throws MathException {
		if (m_vecFactor.size() < 1) {
			throw new MathException("Math_dec", "toLegalJavaString", "lack of operand");
		} else {
			return " ( " + m_vecFactor.get(0).toLegalJavaString() + " - 1 ) ";
		}
	}

	@Override
	public String toMathMLString() throws MathException {
		if (m_vecFactor.size() < 1) {
			throw new MathException("Math_dec", "toMathMLString", "lack of operand");
		} else {
			// The operand is checked but not used; the MathML output is a fixed marker string.
			return "--deprecated\n";
		}
	}
}
