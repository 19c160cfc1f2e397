/*
 * Single-method callback, so a lambda or a set's add method can serve as a visitor.
 */
package org.welrelix.cellMLonGPU.mathML.visitor;

import org.welrelix.cellMLonGPU.mathML.MathFactor;

/**
 * 数式木の走査で各因子を受け取る
 * MathFactor.traverse() が自身、続いて子を順に渡す
 */
public interface Visitor {
	public void visit(MathFactor pFactor);
}
