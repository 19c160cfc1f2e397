/*
 * Stores a component's variables by name in declaration order, reached by name or by position
 * through getVariableReference. setConnection links a variable here to one in another table.
 * Reinserting a name replaces its reference but keeps its original position, because LinkedHashMap
 * keeps insertion order on re-put.
 */
package org.welrelix.cellMLonGPU.table;

import java.util.Collection;
import java.util.LinkedHashMap;

import org.welrelix.cellMLonGPU.exception.TableException;

/**
 * コンポーネントの変数表 (宣言順)
 */
public class VariableTable {
	private LinkedHashMap<String, VariableReference> m_mapVariable;

	public VariableTable() {
		m_mapVariable = new LinkedHashMap<String, VariableReference>();
	}

	/**
	 * insert()
	 * @param strName 変数名
	 * @param strInitValue 初期値 (無ければ null)
	 */
	public void insert(String strName, String strInitValue) {
		// A replaced reference takes its connection with it, since the new one starts unlinked.
		m_mapVariable.put(strName, new VariableReference(strName, strInitValue));
	}

	public Collection<VariableReference> getVariableReferences() {
		return m_mapVariable.values();
	}

	/**
	 * getVariableReference()
	 * @param nID 宣言順の番号 (0 から)
	 * @throws TableException 番号の変数が無い
	 */
	public VariableReference getVariableReference(int nID) throws TableException {
		if (nID < 0 || nID >= m_mapVariable.size())
			throw new TableException("VariableTable", "getVariableReference", "variable not found : " + nID);
		// Each lookup by position copies every value into an array, costing time in proportion to
		// the table size.
		return (VariableReference) m_mapVariable.values().toArray()[nID];
	}

	/**
	 * setConnection()
	 * この表の変数 strMyVar を, pTable の変数 strOtherVar に接続する
	 * @throws TableException どちらかの変数が無い
	 */
	public void setConnection(VariableTable pTable, String strMyVar, String strOtherVar) throws TableException {
		VariableReference pMine = m_mapVariable.get(strMyVar);
		// A null other table is reported the same way as a missing variable.
		VariableReference pOther = (pTable == null) ? null : pTable.m_mapVariable.get(strOtherVar);
		if (pMine == null || pOther == null)
			throw new TableException("VariableTable", "setConnection",
					"variable not found : " + strMyVar + " - " + strOtherVar);
		// Only this side gets the link. The other variable is not pointed back.
		pMine.setpConnection(pOther);
	}
}
