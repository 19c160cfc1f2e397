/*
 * Extends SimpleRecML parsing with the StructuredRecML data. Start tags go to the parent first, so
 * variables, print and math are handled there; print also records varname to eqid. After parsing,
 * createVariableTable scans the stored expressions' derivedvar and simul attributes to build the
 * matching pairs, the variable names and the simultaneous groups. It clears them first, so it can
 * be called again after the expressions change. The simultaneous equation lists are set from
 * outside and kept as given.
 */
package org.welrelix.cellMLonGPU.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.welrelix.cellMLonGPU.exception.BoundMLException;
import org.welrelix.cellMLonGPU.exception.CellMLException;
import org.welrelix.cellMLonGPU.exception.MathException;
import org.welrelix.cellMLonGPU.exception.RecMLException;
import org.welrelix.cellMLonGPU.exception.RelMLException;
import org.welrelix.cellMLonGPU.exception.TecMLException;
import org.welrelix.cellMLonGPU.exception.XMLException;
import org.welrelix.cellMLonGPU.mathML.MathExpression;

/**
 * StructuredRecML の解析
 * SimpleRecML の内容に加え, 式の derivedvar (割り当てられた変数), simul (連立のグループ),
 * loopstruct (ループ構造のラベル, getExpInfo で読む) と <print> の eqid を読む
 */
public class RecMLAnalyzer extends SimpleRecMLAnalyzer {
	// {式ID, 変数ID} (derivedvar のある式ごと, 変数ID は文書順に 0, 1, ...)
	public ArrayList<Vector<Integer>> resultMaximumMatching;
	// 変数ID → 変数のインスタンス名 (derivedvar)
	public HashMap<Integer, String> variableNameMap;
	// 連立のグループ番号 (0..g-1) → 式ID
	public HashMap<Integer, Vector<Integer>> simulEquationIDList;
	// 出力する変数の名前 → 式ID (eqid)
	private HashMap<String, Integer> m_HashMapPrintEquation;
	// 連立のグループごとの式
	private ArrayList<Vector<MathExpression>> m_vecSimulEquationList;

	public RecMLAnalyzer() {
		resultMaximumMatching = new ArrayList<Vector<Integer>>();
		variableNameMap = new HashMap<Integer, String>();
		simulEquationIDList = new HashMap<Integer, Vector<Integer>>();
		m_HashMapPrintEquation = new HashMap<String, Integer>();
		m_vecSimulEquationList = new ArrayList<Vector<MathExpression>>();
	}

	public void findTagStart(String strTag, XMLAttribute pXMLAttr) throws CellMLException, MathException,
			XMLException, RelMLException, TecMLException, RecMLException, BoundMLException {
		// The parent also adds varname to the print list when outside <math>.
		super.findTagStart(strTag, pXMLAttr);
		// eqid is trimmed and parsed, so a non-numeric value throws NumberFormatException; a
		// repeated varname keeps the last eqid.
		if ("print".equals(strTag))
			m_HashMapPrintEquation.put(pXMLAttr.getValue("varname"), Integer.parseInt(pXMLAttr.getValue("eqid").trim()));
	}

	/**
	 * createVariableTable()
	 * 式の derivedvar, simul 属性から resultMaximumMatching, variableNameMap, simulEquationIDList を作る
	 */
	public void createVariableTable() {
		// Cleared so a repeat call rebuilds rather than appends.
		resultMaximumMatching.clear();
		variableNameMap.clear();
		simulEquationIDList.clear();
		for (MathExpression it : m_vecMathExpression) {
			if (it.getExpInfo("derivedvar") != null) {
				// The variable ID is the map size read before the put, so the pair and the map
				// agree: the first derivedvar expression gets ID 0 and the second gets ID 1.
				Vector<Integer> pair = new Vector<Integer>();
				pair.add(it.getExpressionNumfromApply());
				pair.add(variableNameMap.size());
				resultMaximumMatching.add(pair);
				variableNameMap.put(variableNameMap.size(), it.getExpInfo("derivedvar"));
			}
			// The group list is created on first use and filled in expression order; two
			// expressions with simul="0" and num 4 and 7 give {0: [4, 7]}.
			if (it.getExpInfo("simul") != null)
				simulEquationIDList.computeIfAbsent(Integer.parseInt(it.getExpInfo("simul").trim()),
						k -> new Vector<Integer>()).add(it.getExpressionNumfromApply());
		}
	}

	/**
	 * getLocationFromID()
	 * @param nID 式ID
	 * @return 式の並びでの位置, 無ければ -1
	 */
	public int getLocationFromID(int nID) {
		// The expression is first found by its num attribute, then located in the list.
		return m_vecMathExpression.indexOf(getExpressionFromID(nID));
	}

	public void setM_vecMathExpression(int nLocation, MathExpression pExpression) {
		// Replaces in place; the new expression should carry the same num, or ID lookups change.
		m_vecMathExpression.set(nLocation, pExpression);
	}

	public void setSimulEquationList(ArrayList<Vector<MathExpression>> vecSimulEquationList) {
		// The caller's list is stored itself.
		m_vecSimulEquationList = vecSimulEquationList;
	}

	public ArrayList<Vector<MathExpression>> getSimulEquationList() {
		return m_vecSimulEquationList;
	}

	/**
	 * getPrintEquationID()
	 * @param strVariable 出力する変数の名前
	 * @return その変数の値を求める式の ID (eqid)
	 */
	public Integer getPrintEquationID(String strVariable) {
		// Null when no print element named this variable.
		return m_HashMapPrintEquation.get(strVariable);
	}
}
