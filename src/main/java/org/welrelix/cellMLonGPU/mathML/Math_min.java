/*
 * Represents an n-ary minimum over two or more operands. calculate folds the operand values with
 * Math.min from left to right. The two text methods nest binary fmin or Math.min calls, since each
 * call takes two arguments. toMathMLString emits a min element followed by each operand on its own
 * tab-indented line. Fewer than two operands raise MathException.
 */
package org.welrelix.cellMLonGPU.mathML;

import org.welrelix.cellMLonGPU.exception.MathException;

public class Math_min extends MathOperator {

	/**
	 * Math_min()
	 * min演算子
	 */
	public Math_min(String[] strAttr) {
		super("min", MathMLDefinition.eMathOperator.MOP_MIN, 2, strAttr);
	}

	public Math_min() {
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
			throw new MathException("Math_min", "calculate", "lack of operand");
		}
		// Folding from the first value works for any operand count; with values 4, 1, 6 the result
		// is 1.
		double dResult = m_vecFactor.get(0).getValue();
		for (int i = 1; i < m_vecFactor.size(); i++) {
			dResult = Math.min(dResult, m_vecFactor.get(i).getValue());
		}
		return dResult;
	}

	/**
	 * toLegalString()
	 * 数値プリントの演算
	 * @return 演算結果のString
	 * @throws MathException
	 */
	public String toLegalString() throws MathException {
		if (m_vecFactor.size() < 2) {
			throw new MathException("Math_min", "toLegalString", "lack of operand");
		}

		//-------------------------------------------------
		// min演算はMathML言語に表記では複数可能なので以下
		//       <min/>1st...Nth
		// を以下のように変換して実行
		//       fmin(1st, fmin(..(n-1)th, Nth))
		//-------------------------------------------------
		StringBuffer bf = new StringBuffer("fmin( ");
		// i lives outside the loop because its final value picks the last two operands appended
		// after the loop.
		int i = 1;
		// Each pass writes one operand and opens a nested call, stopping before the last pair; for
		// four operands a, b, c, d this writes "fmin( a, fmin( b, fmin( " and leaves i at 3.
		for (i = 1; i < m_vecFactor.size() - 1; i++) {
			bf.append(m_vecFactor.get(i-1).toLegalString() + ", " + "fmin( ");
		}
		// Appends the final pair, operands i-1 and i, so four operands give "fmin( a, fmin( b,
		// fmin( c, d", and two operands give "fmin( a, b" because i stays 1.
		bf.append(m_vecFactor.get(i-1).toLegalString() + ", " + m_vecFactor.get(i).toLegalString());
		// Closes the size-1 opened calls, so four operands end with " ) ) )".
		for (i = 0; i < m_vecFactor.size()-1; i++) {
			bf.append( " )" );
		}

		return bf.toString();
	}
	
	/**
	 * toLegalJavaString()
	 * 数値プリントの演算
	 * @return 演算結果のString
	 * @throws MathException
	 */
	public String toLegalJavaString() throws MathException {
		if (m_vecFactor.size() < 2) {
			throw new MathException("Math_min", "toLegalJavaString", "lack of operand");
		}

		//-------------------------------------------------
		// min演算はMathML言語に表記では複数可能なので以下
		//       <min/>1st...Nth
		// を以下のように変換して実行
		//       Math.min(1st, Math.min(..(n-1)th, Nth))
		//-------------------------------------------------
		StringBuffer bf = new StringBuffer("Math.min( ");
		int i = 1;
		for (i = 1; i < m_vecFactor.size() - 1; i++) {
			// Same nesting as toLegalString with Math.min as the function name, giving "Math.min(
			// a, Math.min( b, c ) )" for three operands.
			bf.append(m_vecFactor.get(i-1).toLegalJavaString() + ", " + "Math.min( ");
		}
		bf.append(m_vecFactor.get(i-1).toLegalJavaString() + ", " + m_vecFactor.get(i).toLegalJavaString());
		for (i = 0; i < m_vecFactor.size()-1; i++) {
			bf.append( " )" );
		}

		return bf.toString();
	}
	
	

	/**
	 * toMathMLString()
	 * MathML表記のための処理
	 * @return MathML表記のString
	 * @throws MathException
	 */
	public String toMathMLString() throws MathException {
		if (m_vecFactor.size() < 2) {
			throw new MathException("Math_min", "toMathMLString", "lack of operand");
		}
		// 1st, 2nd, ...Nth の連結
		StringBuffer bf = new StringBuffer();
		for (int i = 0; i < m_vecFactor.size(); i++) {
			bf.append("\t" + m_vecFactor.get(i).toMathMLString() + "\n");
		}

		return "<min/>\n" + bf.toString();
	}

}
