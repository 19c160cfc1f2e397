/*
 * Base for operators written as function calls. calculate evaluates each factor to a double in
 * stored order and hands the array to the subclass's abstract calculate. The C and Java text
 * differ only in the name, so power over x and 2 prints pow( x, 2.0 ) or Math.pow( x, 2.0 ).
 */
package org.welrelix.cellMLonGPU.mathML;

import org.welrelix.cellMLonGPU.exception.MathException;

/**
 * 関数形の演算子の基底 : C言語 "pow( a, b )", Java言語 "Math.pow( a, b )" と表記する
 */
public abstract class MathFunctionOperator extends MathOperator {
	// Java言語での関数名
	private String m_strJavaName;

	public MathFunctionOperator(String strCName, String strJavaName, MathMLDefinition.eMathOperator kind,
			int operandNum, String[] strAttr) {
		super(strCName, kind, operandNum, strAttr);
		m_strJavaName = strJavaName;
	}

	/**
	 * calculate()
	 * 被演算子の値からの関数値
	 */
	protected abstract double calculate(double[] dValue);

	public double calculate() throws MathException {
		// Throws before any factor is read when fewer factors are held than the minimum given to
		// the constructor.
		checkOperand("calculate");
		double[] dValue = new double[m_vecFactor.size()];
		for (int i = 0; i < dValue.length; i++)
			dValue[i] = m_vecFactor.get(i).getValue();
		return calculate(dValue);
	}

	public String toLegalString() throws MathException {
		checkOperand("toLegalString");
		return m_strSymbol + "( " + joinFactors(", ", false) + " )";
	}

	public String toLegalJavaString() throws MathException {
		checkOperand("toLegalJavaString");
		return m_strJavaName + "( " + joinFactors(", ", true) + " )";
	}
}
