/*
 * Records, per expression, whether each variable occurrence lies on the left side. Call reset with
 * the expression number before walking each tree; the first eq met fills an identity set with
 * every node of its first factor, and each ci met is recorded in the table with that number and
 * whether it is in the set.
 */
package org.welrelix.cellMLonGPU.mathML.visitor;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.welrelix.cellMLonGPU.mathML.MathFactor;
import org.welrelix.cellMLonGPU.mathML.Math_ci;
import org.welrelix.cellMLonGPU.mathML.Math_eq;
import org.welrelix.cellMLonGPU.table.SimpleRecMLVariableTable;

/**
 * 式ごとに, 変数表の変数へ, その式の左辺と右辺のどちらに現れるかを記録する
 * reset() で式を切り替える. 左辺は式の最初の eq の第1因子
 */
public class SimpleRecML_SetLeftSideRightSideVariableVisitor implements Visitor {
	private SimpleRecMLVariableTable m_pTable;
	private int m_nExpressionNum;
	// 現在の式の左辺の因子
	private Set<MathFactor> m_setLeftSide;

	public SimpleRecML_SetLeftSideRightSideVariableVisitor(SimpleRecMLVariableTable pTable) {
		m_pTable = pTable;
		// Identity rather than equals, because Math_ci equality is by name, and a variable
		// appearing on both sides must count as left only for its own left-side node.
		m_setLeftSide = Collections.newSetFromMap(new IdentityHashMap<MathFactor, Boolean>());
	}

	/**
	 * reset()
	 * @param nExpressionNum 次に訪れる式の ID
	 */
	public void reset(int nExpressionNum) {
		m_nExpressionNum = nExpressionNum;
		m_setLeftSide.clear();
	}

	public void visit(MathFactor pFactor) {
		// Relies on an eq reaching the visitor before its factors so the set is full when they
		// arrive; while the set is non-empty, later eq nodes in the same expression are skipped.
		if (pFactor instanceof Math_eq && m_setLeftSide.isEmpty())
			((Math_eq) pFactor).getFactors().get(0).traverse(m_setLeftSide::add);
		else if (pFactor instanceof Math_ci)
			m_pTable.getVariableReference(((Math_ci) pFactor).toLegalString()).addEquation(m_nExpressionNum,
					m_setLeftSide.contains(pFactor));
	}

	public SimpleRecMLVariableTable getTable() {
		return m_pTable;
	}
}
