/*
 * Binary division node of the expression tree: it evaluates the first operand divided by the
 * second and renders it as parenthesized plain or Java text or as a MathML divide element. Each
 * method throws MathException when too few operands are held.
 */
package org.welrelix.cellMLonGPU.mathML;

import org.welrelix.cellMLonGPU.exception.MathException;

public class Math_divide extends MathOperator {
	public Math_divide(String[] strAttr) {
		super("/", MathMLDefinition.eMathOperator.MOP_DIVIDE, 2, strAttr);
	}

	public Math_divide() {
		this(null);
	}

	@Override
	public void restoreFactor(int unRemovedFactorNum) {
		// intentionally does nothing
	}

	@Override
	public double calculate() throws MathException {
		if (m_vecFactor.size() < 2) {
			throw new MathException("Math_divide", "calculate", "lack of operand");
		} else {
			// Plain double division, so a zero divisor gives Infinity or NaN rather than an
			// exception; for example 1.0/0.0 is Infinity.
			return m_vecFactor.get(0).getValue() / m_vecFactor.get(1).getValue();
		}
	}

	@Override
	public String toLegalString() throws MathException {
		if (m_vecFactor.size() < 2) {
			throw new MathException("Math_divide", "toLegalString", "lack of operand");
		} else {
			return " ( " + m_vecFactor.get(0).toLegalString() + " / " + m_vecFactor.get(1).toLegalString() + " ) ";
		}
	}
	
	@Override
	public String toLegalJavaString() throws MathException{
		if (m_vecFactor.size() < 2) {
			throw new MathException("Math_divide", "toLegalJavaString", "lack of operand");
		} else {
			return " ( " + m_vecFactor.get(0).toLegalJavaString() + " / " + m_vecFactor.get(1).toLegalJavaString() + " ) ";
		}
	}

	@Override
	public String toMathMLString() throws MathException {
		// Unlike the other methods, this requires exactly two operands, so a third also raises the
		// exception.
		if (m_vecFactor.size() != 2) {
			throw new MathException("Math_divide", "toMathMLString", "lack of operand");
		} else {
			return "<divide/>\n\t" + m_vecFactor.get(0).toMathMLString() + "\n" + "\t"
					+ m_vecFactor.get(1).toMathMLString() + "\n";
		}
	}
}
