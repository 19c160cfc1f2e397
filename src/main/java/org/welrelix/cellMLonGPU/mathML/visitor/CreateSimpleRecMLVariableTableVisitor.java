/*
 * Collects variables of visited trees into a table it creates itself: each ci node it is handed
 * goes to the table's insert, and all other nodes are ignored. One visitor can walk several trees
 * to build a single table, read afterwards with getTable.
 */
package org.welrelix.cellMLonGPU.mathML.visitor;

import org.welrelix.cellMLonGPU.mathML.MathFactor;
import org.welrelix.cellMLonGPU.mathML.Math_ci;
import org.welrelix.cellMLonGPU.table.SimpleRecMLVariableTable;

/**
 * 訪れた変数 (ci) を現れた順に変数表へ登録する
 */
public class CreateSimpleRecMLVariableTableVisitor implements Visitor {
	private SimpleRecMLVariableTable m_pTable;

	public CreateSimpleRecMLVariableTableVisitor() {
		m_pTable = new SimpleRecMLVariableTable();
	}

	public void visit(MathFactor pFactor) {
		if (pFactor instanceof Math_ci)
			m_pTable.insert((Math_ci) pFactor);
	}

	public SimpleRecMLVariableTable getTable() {
		return m_pTable;
	}
}
