/*
 * Gives each distinct variable instance a dense ID in registration order and keeps a name-to-ID
 * index beside the list, so an ID always equals a list position. Names are compared by the
 * instance's legal string, so x[n] and x[ ( n + 1 ) ] are separate entries. setRefVariableType
 * types only the references present when it runs.
 */
package org.welrelix.cellMLonGPU.table;

import java.util.ArrayList;
import java.util.HashMap;

import org.welrelix.cellMLonGPU.mathML.Math_ci;
import org.welrelix.cellMLonGPU.parser.SimpleRecMLAnalyzer;

/**
 * SimpleRecML の変数表 : 変数ID (登録順 0, 1, ...) → 変数
 */
public class SimpleRecMLVariableTable {
	private ArrayList<SimpleRecMLVariableReference> m_vecVariableReference;
	// インスタンス名 → 変数ID
	private HashMap<String, Integer> m_HashMapVariableID;

	public SimpleRecMLVariableTable() {
		m_vecVariableReference = new ArrayList<SimpleRecMLVariableReference>();
		m_HashMapVariableID = new HashMap<String, Integer>();
	}

	/**
	 * insert()
	 * 変数を登録する (登録済みなら何もしない)
	 */
	public void insert(Math_ci pMathCI) {
		// A repeated instance name keeps its first ID and reference.
		if (m_HashMapVariableID.containsKey(pMathCI.toLegalString()))
			return;
		m_HashMapVariableID.put(pMathCI.toLegalString(), m_vecVariableReference.size());
		m_vecVariableReference.add(new SimpleRecMLVariableReference(pMathCI));
	}

	/**
	 * getVariableReference()
	 * @param strName インスタンス名
	 * @return その変数, 無ければ null
	 */
	public SimpleRecMLVariableReference getVariableReference(String strName) {
		Integer nID = m_HashMapVariableID.get(strName);
		// An unknown name gives null rather than an exception.
		return (nID == null) ? null : m_vecVariableReference.get(nID);
	}

	/**
	 * getVariableReferences()
	 * @return 変数ID の順の変数
	 */
	public ArrayList<SimpleRecMLVariableReference> getVariableReferences() {
		return m_vecVariableReference;
	}

	/**
	 * getVariableList()
	 * @return 変数ID → インスタンス名
	 */
	public HashMap<Integer, String> getVariableList() {
		// A new map is built on each call. For example, a table holding x[n] then a gives {0=x[n],
		// 1=a}.
		HashMap<Integer, String> hashList = new HashMap<Integer, String>();
		for (int i = 0; i < m_vecVariableReference.size(); i++)
			hashList.put(i, m_vecVariableReference.get(i).getstrVariableName());
		return hashList;
	}

	/**
	 * setRefVariableType()
	 * 各変数に, その変数名 (添字なし) の宣言の種類を与える
	 */
	public void setRefVariableType(SimpleRecMLAnalyzer pAnalyzer) {
		for (SimpleRecMLVariableReference it : m_vecVariableReference)
			it.setVariableType(pAnalyzer.getVariableType(it.getBaseName()));
	}
}
