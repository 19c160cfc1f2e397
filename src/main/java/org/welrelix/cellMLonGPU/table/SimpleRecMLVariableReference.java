package org.welrelix.cellMLonGPU.table;

import java.util.ArrayList;

import org.welrelix.cellMLonGPU.mathML.Math_ci;

/**
 * SimpleRecML の変数 1つ (配列要素は x[ ( n + 1 ) ] のようにインスタンスごと)
 * 左辺, 右辺に現れる式の ID を持つ
 */
public class SimpleRecMLVariableReference {
	private Math_ci m_pMathCI;
	// 宣言された種類 (recurvar など), 宣言が無ければ null
	private String m_strVariableType;
	private ArrayList<Integer> m_vecLeftSideEquation;
	private ArrayList<Integer> m_vecRightSideEquation;

	public SimpleRecMLVariableReference(Math_ci pMathCI) {
		m_pMathCI = pMathCI;
		m_strVariableType = null;
		m_vecLeftSideEquation = new ArrayList<Integer>();
		m_vecRightSideEquation = new ArrayList<Integer>();
	}

	public Math_ci getMathCI() {
		return m_pMathCI;
	}

	/**
	 * getstrVariableName()
	 * @return インスタンス名 (x[ ( n + 1 ) ]); 添字の識別子がループのラベルとなる
	 */
	public String getstrVariableName() {
		return m_pMathCI.toLegalString();
	}

	/**
	 * getBaseName()
	 * @return 添字を除いた変数名
	 */
	public String getBaseName() {
		String strName = getstrVariableName();
		return (strName.indexOf('[') < 0) ? strName : strName.substring(0, strName.indexOf('['));
	}

	public void setVariableType(String strVariableType) {
		m_strVariableType = strVariableType;
	}

	/**
	 * addEquation()
	 * @param nEquationID 現れる式の ID
	 * @param bLeftSide 左辺なら true
	 */
	public void addEquation(int nEquationID, boolean bLeftSide) {
		ArrayList<Integer> vecEquation = bLeftSide ? m_vecLeftSideEquation : m_vecRightSideEquation;
		if (!vecEquation.contains(nEquationID))
			vecEquation.add(nEquationID);
	}

	/**
	 * getEquationIDs()
	 * @return 現れる式の ID (左辺, 右辺の順, 重複なし)
	 */
	public ArrayList<Integer> getEquationIDs() {
		ArrayList<Integer> vecEquation = new ArrayList<Integer>(m_vecLeftSideEquation);
		for (Integer it : m_vecRightSideEquation) {
			if (!vecEquation.contains(it))
				vecEquation.add(it);
		}
		return vecEquation;
	}

	/**
	 * isUnknown()
	 * 未知数: 左辺に現れるもの. 右辺だけに現れる変数は, 漸化式の変数 (x[n]), 定数, ループインデックスなら既知,
	 * それ以外 (式の無い arithvar, outputvar, 宣言の無い変数) は未知数のまま
	 */
	public boolean isUnknown() {
		return !m_vecLeftSideEquation.isEmpty() || !("recurvar".equals(m_strVariableType)
				|| "constvar".equals(m_strVariableType) || "stepvar".equals(m_strVariableType));
	}
}
