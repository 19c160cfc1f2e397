/*
 * Represents an n-ary maximum over two or more operands. calculate folds the operand values with
 * Math.max from left to right. The two text methods nest binary fmax or Math.max calls, since each
 * call takes two arguments. toMathMLString emits a max element followed by each operand on its own
 * tab-indented line. Fewer than two operands raise MathException.
 */
package org.welrelix.cellMLonGPU.mathML;

import org.welrelix.cellMLonGPU.exception.MathException;

public class Math_max extends MathOperator {

	/**
	 * Math_max()
	 * max演算子
	 */
	public Math_max(String[] strAttr) {
		super("max", MathMLDefinition.eMathOperator.MOP_MAX, 2, strAttr);
	}

	public Math_max() {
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
			throw new MathException("Math_max", "calculate", "lack of operand");
		}
		// Folding from the first value works for any operand count; with values 3, 7, 5 the result
		// is 7.
		double dResult = m_vecFactor.get(0).getValue();
		for (int i = 1; i < m_vecFactor.size(); i++) {
			dResult = Math.max(dResult, m_vecFactor.get(i).getValue());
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
			throw new MathException("Math_max", "toLegalString", "lack of operand");
		}

		//-------------------------------------------------
		// max演算はMathML言語に表記では複数可能なので以下
		//       <max/>1st...Nth
		// を以下のように変換して実行
		//       fmax(1st, fmax(..(n-1)th, Nth))
		//-------------------------------------------------
		StringBuffer bf = new StringBuffer("fmax( ");
		// i is declared outside the loop because its final value selects the last two operands
		// appended after the loop.
		int i = 1;
		// Each pass writes one operand and opens a nested call, stopping before the last two
		// operands; for operands a, b, c this writes "fmax( a, fmax( " and leaves i at 2.
		for (i = 1; i < m_vecFactor.size() - 1; i++) {
			bf.append(m_vecFactor.get(i-1).toLegalString() + ", " + "fmax( ");
		}
		// Writes the last pair, operands i-1 and i: "fmax( a, fmax( b, c" for three operands, or
		// "fmax( a, b" for two, where the loop never ran and i stays 1.
		bf.append(m_vecFactor.get(i-1).toLegalString() + ", " + m_vecFactor.get(i).toLegalString());
		// Closes size-1 calls, the initial one plus the size-2 opened in the loop, so three
		// operands end with " ) )".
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
			throw new MathException("Math_max", "toLegalJavaString", "lack of operand");
		}

		//-------------------------------------------------
		// max演算はMathML言語に表記では複数可能なので以下
		//       <max/>1st...Nth
		// を以下のように変換して実行
		//       Math.max(1st, Math.max(..(n-1)th, Nth))
		//-------------------------------------------------
		StringBuffer bf = new StringBuffer("Math.max( ");
		int i = 1;
		for (i = 1; i < m_vecFactor.size() - 1; i++) {
			// Same nesting as toLegalString with Math.max as the function name, giving "Math.max(
			// a, Math.max( b, c ) )" for three operands.
			bf.append(m_vecFactor.get(i-1).toLegalJavaString() + ", " + "Math.max( ");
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
			throw new MathException("Math_max", "toMathMLString", "lack of operand");
		}
		// 1st, 2nd, ...Nth の連結
		StringBuffer bf = new StringBuffer();
		for (int i = 0; i < m_vecFactor.size(); i++) {
			bf.append("\t" + m_vecFactor.get(i).toMathMLString() + "\n");
		}

		return "<max/>\n" + bf.toString();
	}

}
