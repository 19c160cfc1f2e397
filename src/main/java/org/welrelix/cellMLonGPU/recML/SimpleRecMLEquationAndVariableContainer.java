/*
 * Collects, once at construction, the equation IDs (each analyzer expression's num attribute) with
 * a map from ID to expression, and the IDs of variables the table marks unknown. The unknown list
 * reads isUnknown only at that moment, so variable types must already be set in the table. Later
 * changes to the table do not update it. Equation lookups per variable are delegated to the
 * table's references on each call.
 */
package org.welrelix.cellMLonGPU.recML;

import java.util.ArrayList;
import java.util.HashMap;

import org.welrelix.cellMLonGPU.mathML.MathExpression;
import org.welrelix.cellMLonGPU.parser.SimpleRecMLAnalyzer;
import org.welrelix.cellMLonGPU.table.SimpleRecMLVariableReference;
import org.welrelix.cellMLonGPU.table.SimpleRecMLVariableTable;

/**
 * SimpleRecML の式 (条件式を除いた解析器の式) と未知数の接続関係
 * 式ID は num 属性, 変数ID は変数表の ID
 */
public class SimpleRecMLEquationAndVariableContainer {
	final ArrayList<Integer> equationIdList;
	final ArrayList<Integer> variableIdList;
	private HashMap<Integer, MathExpression> m_HashMapEquation;
	private SimpleRecMLVariableTable m_pTable;

	public SimpleRecMLEquationAndVariableContainer(SimpleRecMLAnalyzer pAnalyzer, SimpleRecMLVariableTable pTable) {
		equationIdList = new ArrayList<Integer>();
		variableIdList = new ArrayList<Integer>();
		m_HashMapEquation = new HashMap<Integer, MathExpression>();
		m_pTable = pTable;
		for (MathExpression it : pAnalyzer.getAllMathExressions()) {
			equationIdList.add(it.getExpressionNumfromApply());
			// An ID seen twice is listed twice in equationIdList, while the map keeps only the
			// later expression.
			m_HashMapEquation.put(it.getExpressionNumfromApply(), it);
		}
		// Variable IDs are list positions in the table, so the unknown at position i is recorded
		// as i.
		for (int i = 0; i < pTable.getVariableReferences().size(); i++) {
			if (pTable.getVariableReferences().get(i).isUnknown())
				variableIdList.add(i);
		}
	}

	public ArrayList<Integer> getEquationIDs() {
		return equationIdList;
	}

	/**
	 * getVariableIDs()
	 * @return 未知数の変数ID
	 */
	public ArrayList<Integer> getVariableIDs() {
		return variableIdList;
	}

	/**
	 * getEqautionIDsOfVariable()
	 * @return その変数が現れる式の ID
	 */
	public ArrayList<Integer> getEqautionIDsOfVariable(Integer nVariableID) {
		// The list comes from the reference's left-side and right-side ID lists. An ID outside the
		// table throws IndexOutOfBoundsException.
		return m_pTable.getVariableReferences().get(nVariableID).getEquationIDs();
	}

	/**
	 * getEquation()
	 * @return 式ID の式, この入れ物に無い (条件式など) なら null
	 */
	public MathExpression getEquation(int nEquationID) {
		return m_HashMapEquation.get(nEquationID);
	}

	/**
	 * getVarRefList()
	 * @return 変数ID の順の変数
	 */
	public ArrayList<SimpleRecMLVariableReference> getVarRefList() {
		return m_pTable.getVariableReferences();
	}
}
