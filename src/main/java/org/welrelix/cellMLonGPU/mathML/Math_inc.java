/*
 * Represents a one-operand increment node. calculate adds 1.0 to the first operand's value, the
 * two text methods append "++" to the operand's rendering, and toMathMLString returns a fixed
 * placeholder. Each method first checks for at least one operand and throws MathException
 * otherwise.
 */
package org.welrelix.cellMLonGPU.mathML;

import org.welrelix.cellMLonGPU.exception.MathException;

public class Math_inc extends MathOperator {

	/**
	 * Math_inc()
	 * ++ notation
	 */
	public Math_inc(String[] strAttr) {
		super("++", MathMLDefinition.eMathOperator.MOP_INC, 1, strAttr);
	}

	public Math_inc() {
		this(null);
	}

	/**
	 * calculate()
	 * 実数値の演算
	 * @return 演算結果
	 * @throws MathException
	 */
	public double calculate() throws MathException {
		if (m_vecFactor.size() < 1)
			throw new MathException("Math_inc", "calculate", "lack of operand");

		// Only the first operand is read and any further operands are ignored, so an operand of
		// 2.5 yields 3.5.
		return m_vecFactor.get(0).getValue() + 1.0;
	}

	/**
	 * toLegalString()
	 * 数値プリントの演算
	 * @return 演算結果のString
	 * @throws MathException
	 */
	public String toLegalString() throws MathException {
		if (m_vecFactor.size() < 1)
			throw new MathException("Math_inc", "toLegalString", "lack of operand");

		return (m_vecFactor.get(0).toLegalString() + "++");
	}
	
	
	/**
	 * toLegalJavaString()
	 * 数値プリントの演算
	 * @return 演算結果のString
	 * @throws MathException
	 */
	public String toLegalJavaString() throws MathException {
		if (m_vecFactor.size() < 1)
			throw new MathException("Math_inc", "toLegalJavaString", "lack of operand");

		return (m_vecFactor.get(0).toLegalJavaString() + "++");
	}
	

	/**
	 * toMathMLString()
	 * MathML表記のための処理
	 * @return MathML表記のString
	 * @throws MathException
	 */
	public String toMathMLString() throws MathException {
		// The operand check still runs even though the returned placeholder does not use the
		// operand.
		if (m_vecFactor.size() < 1) {
			throw new MathException("Math_inc", "toMathMLString", "lack of operand");
		}

		//---------------------------
		// MathML言語
		//   1: ++ 演算がないので無視
		//---------------------------
		return "++deprecated\n";
	}

}
