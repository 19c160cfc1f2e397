/*
 * Common base for every operator node in the expression tree. Factors are appended in order with
 * addFactor, and subclass methods mostly call checkOperand first, so a node with too few factors
 * fails with MathException instead of an index error. getValue delegates to calculate, so a value
 * is recomputed on each call.
 */
package org.welrelix.cellMLonGPU.mathML;

import java.util.Vector;

import org.welrelix.cellMLonGPU.exception.MathException;
import org.welrelix.cellMLonGPU.mathML.visitor.Visitor;

/**
 * 演算子の基底 : 被演算子(因子)を m_vecFactor に順に保持する
 */
public abstract class MathOperator extends MathFactor {
	/**
	 * Order matters: subclasses read fixed positions, such as diff's differentiated variable and
	 * piece's condition at index 1.
	 */
	protected Vector<MathFactor> m_vecFactor;
	// C言語での記号 (関数名)
	protected String m_strSymbol;
	protected MathMLDefinition.eMathOperator m_eKind;
	// 最低限必要な被演算子の数
	protected int m_nOperandNum;
	// XML属性 (名前, 値, 名前, 値, ...)
	protected String[] m_strAttr;

	public MathOperator(String strSymbol, MathMLDefinition.eMathOperator kind, int operandNum, String[] strAttr) {
		m_vecFactor = new Vector<MathFactor>();
		m_strSymbol = strSymbol;
		m_eKind = kind;
		m_nOperandNum = operandNum;
		m_strAttr = strAttr;
	}

	/**
	 * calculate()
	 * 実数値の演算
	 * @return 演算結果
	 * @throws MathException
	 */
	public abstract double calculate() throws MathException;

	public double getValue() throws MathException {
		return calculate();
	}

	public void addFactor(MathFactor pFactor) {
		m_vecFactor.add(pFactor);
	}

	/**
	 * getFactors()
	 * @return 被演算子(因子)の列 (変更はこの演算子に及ぶ)
	 */
	public Vector<MathFactor> getFactors() {
		return m_vecFactor;
	}

	/**
	 * restoreFactor()
	 * 因子を戻す(既定では何もしない)
	 */
	public void restoreFactor(int unRemovedFactorNum) {
	}

	@Override
	public void traverse(Visitor pVisitor) {
		// The base traversal runs before the loop; each factor is then walked in stored order,
		// depth first.
		super.traverse(pVisitor);
		for (MathFactor it : m_vecFactor)
			it.traverse(pVisitor);
	}

	@Override
	public MathFactor createCopy() {
		MathOperator pCopy = (MathOperator) super.createCopy();
		// A fresh vector of factor copies replaces whatever the base copy holds, so adding or
		// removing factors on the copy leaves this operator's list untouched.
		pCopy.m_vecFactor = new Vector<MathFactor>();
		for (MathFactor it : m_vecFactor)
			pCopy.m_vecFactor.add(it.createCopy());
		return pCopy;
	}

	/**
	 * toMathMLString()
	 * MathML表記 : 空要素の演算子タグに続けて被演算子を1行ずつ
	 */
	public String toMathMLString() throws MathException {
		checkOperand("toMathMLString");
		// The kind's tag text forms an empty element such as <plus/>, and each factor follows on
		// its own tab-indented line.
		StringBuffer bf = new StringBuffer("<" + m_eKind.getOperatorStr() + "/>\n");
		for (MathFactor it : m_vecFactor)
			bf.append("\t" + it.toMathMLString() + "\n");
		return bf.toString();
	}

	/**
	 * 被演算子の表記を区切り文字で連結する
	 * @param bJava true なら Java言語表記, false なら C言語表記
	 */
	protected String joinFactors(String strSeparator, boolean bJava) throws MathException {
		StringBuffer bf = new StringBuffer();
		for (int i = 0; i < m_vecFactor.size(); i++) {
			// The separator goes only between factors, so one factor prints without it and zero
			// factors give an empty string.
			if (i > 0)
				bf.append(strSeparator);
			bf.append(bJava ? m_vecFactor.get(i).toLegalJavaString() : m_vecFactor.get(i).toLegalString());
		}
		return bf.toString();
	}

	/**
	 * 被演算子の不足を調べる
	 * @param strFunction 呼び出し元メソッド名
	 */
	protected void checkOperand(String strFunction) throws MathException {
		// Only a shortage is rejected; extra factors pass, and how they are used is up to each
		// subclass.
		if (m_vecFactor.size() < m_nOperandNum)
			throw new MathException(getClass().getSimpleName(), strFunction, "lack of operand");
	}
}
