/*
 * Builds StructuredRecML as a list of text lines from a DependencyAnalysis whose matching and
 * simultaneous groups are already computed. createStrRecml first turns the matching into an
 * equation-to-variable map and the groups into an equation-to-group-index map. It then writes the
 * declarations, one print element per print variable, and every analyzer expression in order. Each
 * expression is written with loopstruct, derivedvar and simul set on its selector expression.
 * getStrRecml holds lines only after createStrRecml has run, and each run clears and rebuilds
 * them.
 */
package org.welrelix.cellMLonGPU.recML.writer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.welrelix.cellMLonGPU.exception.MathException;
import org.welrelix.cellMLonGPU.exception.TableException;
import org.welrelix.cellMLonGPU.mathML.MathExpression;
import org.welrelix.cellMLonGPU.parser.SimpleRecMLAnalyzer;
import org.welrelix.cellMLonGPU.recML.DependencyAnalysis;

/**
 * StructuredRecML の書き出し
 * SimpleRecML の宣言と, DependencyAnalysis が並べた順の式 (SimpleRecML の形) に
 * loopstruct (ループ構造のラベル), derivedvar (割り当てられた変数), simul (連立のグループ) を加える
 */
public class StructuredRecMLWriter {
	private DependencyAnalysis m_pDependencyAnalysis;
	private ArrayList<String> m_vecStrRecml;

	public StructuredRecMLWriter(DependencyAnalysis pDependencyAnalysis) {
		m_pDependencyAnalysis = pDependencyAnalysis;
		m_vecStrRecml = new ArrayList<String>();
	}

	/**
	 * createStrRecml()
	 * @throws TableException 出力する変数に式が割り当てられていない
	 */
	public void createStrRecml() throws MathException, TableException {
		SimpleRecMLAnalyzer pAnalyzer = m_pDependencyAnalysis.getSimpleRecMLAnalyzer();
		// 式ID → 割り当てられた変数 (変数の頂点は -(変数ID+1))
		HashMap<Integer, String> hashDerivedVar = new HashMap<Integer, String>();
		// Keys are variable vertices and values are equation IDs. For example, key -3 gives -(-3 +
		// 1) = 2, the third entry of the variable list.
		for (Map.Entry<Integer, Integer> it : m_pDependencyAnalysis.getResultMatch().entrySet())
			hashDerivedVar.put(it.getValue(), m_pDependencyAnalysis.getRefVariableList().get(-(it.getKey() + 1)));
		// 式ID → 連立のグループ番号 (グループにはループのラベルの頂点 (文字列) が混じりうる)
		HashMap<Integer, Integer> hashSimul = new HashMap<Integer, Integer>();
		for (int i = 0; i < m_pDependencyAnalysis.getSimulaneous().size(); i++) {
			// String members are loop label vertices and are skipped. Each Integer vertex is
			// mapped through the matching to its equation, and an equation found in two groups
			// keeps the later index.
			for (Object it : (List<?>) m_pDependencyAnalysis.getSimulaneous().get(i)) {
				if (it instanceof Integer)
					hashSimul.put(m_pDependencyAnalysis.getResultMatch().get(it), i);
			}
		}

		// Clearing lets a repeated call rebuild the lines instead of appending a second document.
		m_vecStrRecml.clear();
		m_vecStrRecml.add("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		m_vecStrRecml.add("<recml>");
		for (String[] it : pAnalyzer.getVariables())
			m_vecStrRecml.add("  <variable name=\"" + it[0] + "\" type=\"" + it[1] + "\""
					+ (it[2] == null ? "" : " value=\"" + it[2] + "\"") + "/>");
		for (String it : pAnalyzer.getPrintVariables())
			m_vecStrRecml.add("  <print varname=\"" + it + "\" eqid=\"" + getPrintEquation(it, hashDerivedVar) + "\"/>");
		m_vecStrRecml.add("<math xmlns=\"http://www.w3.org/1998/Math/MathML\">");
		for (MathExpression it : pAnalyzer.getAllMathExressions()) {
			int nNum = it.getExpressionNumfromApply();
			MathExpression pOut = pAnalyzer.getSelectorExpression(nNum);
			StringBuffer strLoopStruct = new StringBuffer();
			// The TreeMap sorts labels by index key, so the order is fixed. For example, key 0
			// with index n labelled outer and key 1 with index m labelled inner give "n:outer
			// m:inner".
			for (Map.Entry<Integer, String> label : new TreeMap<Integer, String>(it.getStruAttr()).entrySet())
				strLoopStruct.append((strLoopStruct.length() == 0 ? "" : " ")
						+ pAnalyzer.getM_HashMapIndexList().get(label.getKey()) + ":" + label.getValue());
			// Expressions without loop labels get no loopstruct attribute at all, rather than an
			// empty one.
			if (strLoopStruct.length() > 0)
				pOut.setExpInfo("loopstruct", strLoopStruct.toString());
			if (hashDerivedVar.containsKey(nNum))
				pOut.setExpInfo("derivedvar", hashDerivedVar.get(nNum));
			// The group index is written as text. For example, the third simultaneous group yields
			// simul="2".
			if (hashSimul.containsKey(nNum))
				pOut.setExpInfo("simul", String.valueOf(hashSimul.get(nNum)));
			m_vecStrRecml.add(pOut.toMathMLString());
		}
		m_vecStrRecml.add("</math>");
		m_vecStrRecml.add("</recml>");
	}

	/**
	 * 出力する変数の式: 割り当てられた変数がその変数 (の要素) である式, ループの中 (inner) のものを優先する
	 * @return 式ID
	 */
	private int getPrintEquation(String strVariable, HashMap<Integer, String> hashDerivedVar) throws TableException {
		Integer nEquation = null;
		for (MathExpression it : m_pDependencyAnalysis.getSimpleRecMLAnalyzer().getAllMathExressions()) {
			String strDerived = hashDerivedVar.get(it.getExpressionNumfromApply());
			// A derived variable matches when it is the print name itself or an element of it,
			// such as x[ ( n + 1 ) ] for x. The first match is taken, and any later match whose
			// labels include inner replaces it, so the last inner match wins.
			if (strDerived != null && (strDerived.equals(strVariable) || strDerived.startsWith(strVariable + "["))
					&& (nEquation == null || it.getStruAttr().containsValue("inner")))
				nEquation = it.getExpressionNumfromApply();
		}
		if (nEquation == null)
			throw new TableException("StructuredRecMLWriter", "getPrintEquation", "no equation for : " + strVariable);
		return nEquation;
	}

	public ArrayList<String> getStrRecml() {
		return m_vecStrRecml;
	}
}
