/*
 * Keeps the raw tag text that subclasses either print as a variable name or parse as a number.
 */
package org.welrelix.cellMLonGPU.mathML;

/**
 * 被演算子(ci, cn)の基底 : 文字列値を保持する
 */
public abstract class MathOperand extends MathFactor {
	protected String m_strValue;

	public MathOperand(String strValue) {
		m_strValue = strValue;
	}
}
