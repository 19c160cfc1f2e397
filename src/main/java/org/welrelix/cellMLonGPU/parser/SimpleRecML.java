package org.welrelix.cellMLonGPU.parser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.welrelix.cellMLonGPU.mathML.MathExpression;

/**
 * 展開した SimpleRecML (SimpleExpansion が作り, SimpleRecMLWriter が書く)
 * 変数の宣言 (名前, 型, constvar の値), 出力する変数, 番号順の式
 */
public class SimpleRecML {
	// 変数名 → {型, 値 (constvar 以外は null)} (宣言順)
	private LinkedHashMap<String, String[]> m_mapVariable;
	// 出力する変数名
	private ArrayList<String> m_vecPrintVariable;
	private Vector<MathExpression> m_vecMathExpression;

	public SimpleRecML() {
		m_mapVariable = new LinkedHashMap<String, String[]>();
		m_vecPrintVariable = new ArrayList<String>();
		m_vecMathExpression = new Vector<MathExpression>();
	}

	/**
	 * addVariable()
	 * @param strType stepvar, recurvar, arithvar, outputvar, constvar
	 * @param strValue constvar の値 (それ以外は null)
	 */
	public void addVariable(String strName, String strType, String strValue) {
		m_mapVariable.put(strName, new String[] { strType, strValue });
	}

	public LinkedHashMap<String, String[]> getVariables() {
		return m_mapVariable;
	}

	public ArrayList<String> getPrintVariables() {
		return m_vecPrintVariable;
	}

	public Vector<MathExpression> getMathExpressions() {
		return m_vecMathExpression;
	}
}
