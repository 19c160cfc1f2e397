package org.welrelix.cellMLonGPU.parser;

import java.util.LinkedHashMap;

import org.welrelix.cellMLonGPU.exception.BoundMLException;
import org.welrelix.cellMLonGPU.exception.CellMLException;
import org.welrelix.cellMLonGPU.exception.MathException;
import org.welrelix.cellMLonGPU.exception.RecMLException;
import org.welrelix.cellMLonGPU.exception.RelMLException;
import org.welrelix.cellMLonGPU.exception.TecMLException;
import org.welrelix.cellMLonGPU.exception.XMLException;

/**
 * TecML (数値計算手法) の解析
 * 変数 (名前, 型, クラス, ループインデックス) を宣言順に読み, math の式は MathMLAnalyzer が読む
 * (式の属性 num, initend, final, loopindex, condref は MathExpression.getExpInfo() で引く)
 */
public class TecMLAnalyzer extends MathMLAnalyzer {
	// 変数名 → 変数 (宣言順)
	private LinkedHashMap<String, TecMLVariable> m_mapVariable;

	/**
	 * TecML 変数 1つ
	 */
	public static class TecMLVariable {
		public final String strName;
		// stepvar, recurvar, arithvar, outputvar, constvar
		public final String strType;
		// function, derivative, initial, ... (無ければ null)
		public final String strClass;
		// クラスのループインデックス (無ければ null)
		public final String strLoopIndex;

		TecMLVariable(XMLAttribute pXMLAttr) throws XMLException {
			strName = pXMLAttr.getValue("name");
			strType = pXMLAttr.getValue("type");
			strClass = pXMLAttr.getValue("class", null);
			strLoopIndex = pXMLAttr.getValue("loopindex", null);
		}
	}

	public TecMLAnalyzer() {
		m_bMathParsing = false;
		m_mapVariable = new LinkedHashMap<String, TecMLVariable>();
	}

	public void findTagStart(String strTag, XMLAttribute pXMLAttr) throws CellMLException, MathException,
			XMLException, RelMLException, TecMLException, RecMLException, BoundMLException {
		if (m_bMathParsing || "math".equals(strTag))
			super.findTagStart(strTag, pXMLAttr);
		else if ("variable".equals(strTag)) {
			TecMLVariable var = new TecMLVariable(pXMLAttr);
			m_mapVariable.put(var.strName, var);
		}
	}

	/**
	 * getVariables()
	 * @return 変数名 → 変数 (宣言順)
	 */
	public LinkedHashMap<String, TecMLVariable> getVariables() {
		return m_mapVariable;
	}
}
