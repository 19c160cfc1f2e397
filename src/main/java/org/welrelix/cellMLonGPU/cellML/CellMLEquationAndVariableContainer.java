/*
 * Records, for each variable of a variable table, which equations contain it, so callers can go
 * from a variable ID to the IDs of the equations that use it. Both kinds of ID are positions:
 * variable IDs follow the table's reference order and equation IDs follow the equation vector.
 * Everything is filled once, in the constructor.
 */
package org.welrelix.cellMLonGPU.cellML;

import java.util.ArrayList;
import java.util.Vector;

import org.welrelix.cellMLonGPU.mathML.MathExpression;
import org.welrelix.cellMLonGPU.mathML.Math_ci;
import org.welrelix.cellMLonGPU.table.VariableReference;
import org.welrelix.cellMLonGPU.table.VariableTable;

/**
 * CellML の式と変数の接続関係
 * 式ID は式の並びの位置, 変数ID は変数表の宣言順の番号
 */
public class CellMLEquationAndVariableContainer {
	private VariableTable m_pVariableTable;
	private ArrayList<Integer> m_vecEquationID;
	private ArrayList<Integer> m_vecVariableID;
	// 変数ID の順に, その変数が現れる式の ID
	private ArrayList<ArrayList<Integer>> m_vecEquationIDsOfVariable;

	public CellMLEquationAndVariableContainer(Vector<MathExpression> vecEquation, VariableTable pVariableTable) {
		m_pVariableTable = pVariableTable;
		m_vecEquationID = new ArrayList<Integer>();
		m_vecVariableID = new ArrayList<Integer>();
		m_vecEquationIDsOfVariable = new ArrayList<ArrayList<Integer>>();
		for (VariableReference it : pVariableTable.getVariableReferences()) {
			ArrayList<Integer> vecEquationID = new ArrayList<Integer>();
			for (int i = 0; i < vecEquation.size(); i++) {
				Math_ci pVariable = new Math_ci(it.getVariableName());
				// A one-element array lets the lambda set the flag, because locals captured by a
				// lambda must be effectively final.
				boolean[] bFound = { false };
				// An equation matches when any factor of its tree equals a ci with the variable's
				// name. Each matching equation index is added once, in ascending order.
				vecEquation.get(i).getRootFactor().traverse(pFactor -> bFound[0] |= pVariable.equals(pFactor));
				if (bFound[0])
					vecEquationID.add(i);
			}
			m_vecVariableID.add(m_vecEquationIDsOfVariable.size());
			m_vecEquationIDsOfVariable.add(vecEquationID);
		}
		for (int i = 0; i < vecEquation.size(); i++)
			m_vecEquationID.add(i);
	}

	public ArrayList<Integer> getEquationIDs() {
		return m_vecEquationID;
	}

	public ArrayList<Integer> getVariableIDs() {
		return m_vecVariableID;
	}

	public ArrayList<Integer> getEqautionIDsOfVariable(Integer nVariableID) {
		return m_vecEquationIDsOfVariable.get(nVariableID);
	}

	public VariableTable getVariableTable() {
		return m_pVariableTable;
	}
}
