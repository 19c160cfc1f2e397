/*
 * Represents a binary less-than comparison over the first two operands. calculate yields a numeric
 * truth value, the two text methods put both renderings around "<" inside parentheses, and
 * toMathMLString emits an lt element followed by both operands on tab-indented lines. Too few
 * operands raise MathException in every method.
 */
package org.welrelix.cellMLonGPU.mathML;

import org.welrelix.cellMLonGPU.exception.MathException;

public class Math_lt extends MathOperator {

	/**
	 * Math_lt()
	 * < 演算子
	 */
	public Math_lt(String[] strAttr) {
		super("<", MathMLDefinition.eMathOperator.MOP_LT, 2, strAttr);
	}

	public Math_lt() {
		this(null);
	}

	/**
	 * calculate()
	 * 実数値の演算
	 * @return 演算結果
	 * @throws MathException
	 */
	public double calculate() throws MathException {
		if (m_vecFactor.size() < 2) {
			throw new MathException("Math_lt", "calculate", "lack of operand");
		}
		double dLeftValue = m_vecFactor.get(0).getValue();
		double dRightValue = m_vecFactor.get(1).getValue();

		// The float literals widen to double, so the result is exactly 1.0 when left < right (for
		// example 2 < 3) and 0.0 otherwise, including when either side is NaN.
		return ((dLeftValue < dRightValue) ? 1.0f : 0.0f);
	}

	/**
	 * toLegalString()
	 * 現代文字プリントの演算
	 * @return 演算結果のString
	 * @throws MathException
	 */
	public String toLegalString() throws MathException {
		if (m_vecFactor.size() < 2) {
			throw new MathException("Math_lt", "toLegalString", "lack of operand");
		}

		// The surrounding parentheses keep the comparison grouped when this string is embedded
		// inside a larger expression.
		return (" ( " + m_vecFactor.get(0).toLegalString() + " < " + m_vecFactor.get(1).toLegalString() + " ) ");
	}
	
	
	/**
	 * toLegalJavaString()
	 * 現代文字プリントの演算
	 * @return 演算結果のString
	 * @throws MathException
	 */
	public String toLegalJavaString() throws MathException {
		if (m_vecFactor.size() < 2) {
			throw new MathException("Math_lt", "toLegalJavaString", "lack of operand");
		}

		return (" ( " + m_vecFactor.get(0).toLegalJavaString() + " < " + m_vecFactor.get(1).toLegalJavaString() + " ) ");
	}
	

	/**
	 * toMathMLString()
	 * MathML表記のための処理
	 * @return MathML表記のString
	 * @throws MathException
	 */
	public String toMathMLString() throws MathException {
		// Unlike the other methods, this check requires exactly two operands, so a third operand
		// also raises the exception here.
		if (m_vecFactor.size() != 2) {
			throw new MathException("Math_lt", "toMathMLString", "lack of operand");
		}

		//---------------------------
		// MathML言語
		//   1: 左辺
		//   2: 右辺
		//---------------------------
		return "<lt/>\n" + "\t" +
				m_vecFactor.get(0).toMathMLString() + "\n" +
				"\t" +
				m_vecFactor.get(1).toMathMLString() + "\n";
	}

}
