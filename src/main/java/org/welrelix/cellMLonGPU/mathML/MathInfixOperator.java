/*
 * Base for operators printed between their factors and folded from the left. calculate starts from
 * the first factor's value and applies the subclass's binary calculate with each next factor, so
 * minus over 10, 3, 2 gives (10 - 3) - 2 = 5.
 */
package org.welrelix.cellMLonGPU.mathML;

import org.welrelix.cellMLonGPU.exception.MathException;

/**
 * 中置演算子の基底 : " ( a + b + c ) " と表記し, 左から2項ずつ演算する
 */
public abstract class MathInfixOperator extends MathOperator {

	public MathInfixOperator(String strSymbol, MathMLDefinition.eMathOperator kind, int operandNum, String[] strAttr) {
		super(strSymbol, kind, operandNum, strAttr);
	}

	/**
	 * calculate()
	 * 2項の演算
	 */
	protected abstract double calculate(double dLeftValue, double dRightValue);

	public double calculate() throws MathException {
		checkOperand("calculate");
		double dValue = m_vecFactor.get(0).getValue();
		for (int i = 1; i < m_vecFactor.size(); i++)
			dValue = calculate(dValue, m_vecFactor.get(i).getValue());
		return dValue;
	}

	public String toLegalString() throws MathException {
		checkOperand("toLegalString");
		// The whole join is wrapped in spaced parentheses, so nested operators keep their grouping
		// in the printed text.
		return " ( " + joinFactors(" " + m_strSymbol + " ", false) + " ) ";
	}

	public String toLegalJavaString() throws MathException {
		checkOperand("toLegalJavaString");
		return " ( " + joinFactors(" " + m_strSymbol + " ", true) + " ) ";
	}
}
