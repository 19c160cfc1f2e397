package org.welrelix.cellMLonGPU.mathML;

import org.welrelix.cellMLonGPU.exception.MathException;
import org.welrelix.cellMLonGPU.mathML.visitor.Visitor;

/**
 * 数式木の節(演算子, 被演算子)の基底
 */
public abstract class MathFactor implements Cloneable {

	/**
	 * getValue()
	 * 実数値の演算
	 * @return 演算結果
	 * @throws MathException
	 */
	public abstract double getValue() throws MathException;

	/**
	 * toLegalString()
	 * C言語表記
	 */
	public abstract String toLegalString() throws MathException;

	/**
	 * toLegalJavaString()
	 * Java言語表記
	 */
	public abstract String toLegalJavaString() throws MathException;

	/**
	 * toMathMLString()
	 * MathML表記
	 */
	public abstract String toMathMLString() throws MathException;

	/**
	 * traverse()
	 * 自身, 続いて子を順に訪問させる
	 */
	public void traverse(Visitor pVisitor) {
		pVisitor.visit(this);
	}

	/**
	 * createCopy()
	 * 深いコピー (演算子は子も複製する)
	 */
	public MathFactor createCopy() {
		try {
			return (MathFactor) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
}
