/*
 * Expands a TecML numerical scheme into one SimpleRecML model. Each TecML equation is copied once
 * per RelML correspondence of its per-variable classes. In each copy, every apply(diff) is
 * replaced by the right side of the matching CellML ODE, and every TecML variable by its instance,
 * which is a generated name, a RelML name or a number. The constructor runs all steps in order and
 * keeps the result. It reads correspondences and conditions, classifies the CellML variables, and
 * expands the TecML equations while recording each left-side index list used. It then adds the
 * algebraic CellML equations once per recorded list, declares the instances that appear and
 * chooses the print variables.
 */
package org.welrelix.cellMLonGPU.expansion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.welrelix.cellMLonGPU.cellML.CellMLVariableInformation;
import org.welrelix.cellMLonGPU.exception.ExpandException;
import org.welrelix.cellMLonGPU.exception.MathException;
import org.welrelix.cellMLonGPU.mathML.MathExpression;
import org.welrelix.cellMLonGPU.mathML.MathFactor;
import org.welrelix.cellMLonGPU.mathML.MathFactory;
import org.welrelix.cellMLonGPU.mathML.MathMLDefinition;
import org.welrelix.cellMLonGPU.mathML.MathOperand;
import org.welrelix.cellMLonGPU.mathML.MathOperator;
import org.welrelix.cellMLonGPU.mathML.Math_apply;
import org.welrelix.cellMLonGPU.mathML.Math_ci;
import org.welrelix.cellMLonGPU.mathML.Math_condition;
import org.welrelix.cellMLonGPU.mathML.Math_diff;
import org.welrelix.cellMLonGPU.mathML.Math_eq;
import org.welrelix.cellMLonGPU.mathML.Math_selector;
import org.welrelix.cellMLonGPU.parser.CellMLAnalyzer;
import org.welrelix.cellMLonGPU.parser.RelMLAnalyzer;
import org.welrelix.cellMLonGPU.parser.RelMLAnalyzer.Correspondence;
import org.welrelix.cellMLonGPU.parser.SimpleRecML;
import org.welrelix.cellMLonGPU.parser.TecMLAnalyzer;
import org.welrelix.cellMLonGPU.parser.TecMLAnalyzer.TecMLVariable;

/**
 * RelML, TecML, CellML を展開して SimpleRecML を作る (FORMATS.md 3章の E1-E8)
 * TecML の式を RelML の対応の位置ごとに複製し, TecML 変数をその実体 (s_c_v_X, RelML の名前, 値) に,
 * diff(t, x) を CellML の ODE の右辺に置き換える. 続いて CellML の代数式を加え, 式に現れる実体を宣言する
 */
public class SimpleExpansion {
	// 変数ごとのクラス : その変数を使う式は対応の位置ごとに複製する (E3)
	private static final List<String> PER_VARIABLE_CLASSES = Arrays.asList("function", "derivative", "initial",
			"end", "parameter", "parameter_derivative", "parameter_initial", "parameter_end");

	private CellMLAnalyzer m_pCellMLAnalyzer;
	private TecMLAnalyzer m_pTecMLAnalyzer;
	// TecML 変数名 → その対応 (RelML の順)
	private HashMap<String, ArrayList<Correspondence>> m_mapEntry;
	// ループインデックス → TecML の条件を置き換える RelML の条件 (E6)
	private HashMap<String, MathFactor> m_mapCondition;
	// モデル変数のフルネーム → ODE (状態変数), 代数式 (代数変数, 文書順); 時間
	private HashMap<String, MathExpression> m_mapODE;
	/**
	 * Insertion order keeps algebraic equations in document order. A later equation for the same
	 * variable replaces the earlier one but keeps its position.
	 */
	private LinkedHashMap<String, MathExpression> m_mapAlgebraic;
	private HashSet<String> m_setTime;
	// E4 で使ったインデックス列 (MathML 表記 → 最初に使ったときの置き換え方) (E5)
	private LinkedHashMap<String, IndexList> m_mapIndexList;
	private SimpleRecML m_pSimpleRecML;

	// モデル変数の置き換え方 : 状態, 時間に対応する TecML 変数 x, t と左辺のインデックス列
	private static class IndexList {
		final String strFunction;
		final String strTime;
		final Vector<MathFactor> vecIndex;

		IndexList(String strFunction, String strTime, Vector<MathFactor> vecIndex) {
			this.strFunction = strFunction;
			this.strTime = strTime;
			this.vecIndex = vecIndex;
		}
	}

	public SimpleExpansion(CellMLAnalyzer pCellMLAnalyzer, RelMLAnalyzer pRelMLAnalyzer,
			TecMLAnalyzer pTecMLAnalyzer) throws ExpandException, MathException {
		m_pCellMLAnalyzer = pCellMLAnalyzer;
		m_pTecMLAnalyzer = pTecMLAnalyzer;
		m_mapEntry = new HashMap<String, ArrayList<Correspondence>>();
		// Correspondences keep RelML order within each TecML variable, so copy i of an equation
		// uses the i-th correspondence of each per-variable class.
		for (Correspondence entry : pRelMLAnalyzer.getCorrespondences())
			m_mapEntry.computeIfAbsent(entry.strTecMLVariable, k -> new ArrayList<Correspondence>()).add(entry);
		m_mapCondition = new HashMap<String, MathFactor>();
		// The condition is cloned because addRelMLCondition rewrites the expression it is given.
		for (int i = 0; i < pRelMLAnalyzer.getExpressionCount(); i++)
			addRelMLCondition(pRelMLAnalyzer.getExpression(i).clone());
		m_mapODE = new HashMap<String, MathExpression>();
		m_mapAlgebraic = new LinkedHashMap<String, MathExpression>();
		m_setTime = new HashSet<String>();
		// This must run before expansion, because getModelInstance tells state, time and algebraic
		// variables apart using the maps filled here.
		classifyModelVariables();
		m_mapIndexList = new LinkedHashMap<String, IndexList>();
		m_pSimpleRecML = new SimpleRecML();

		// These four calls depend on their order. expandAlgebraic walks the index lists that
		// expandDiff recorded during expandTecML. declareVariables scans every expression added by
		// both. addPrintVariables only accepts names that declareVariables declared.
		expandTecML();
		expandAlgebraic();
		declareVariables();
		addPrintVariables(pRelMLAnalyzer);
	}

	public SimpleRecML getSimpleRecML() {
		return m_pSimpleRecML;
	}

	//**************************** 入力 ****************************

	// RelML の条件 (同じループに複数あれば and) : <apply><ci>X</ci>インデックス…</apply> も配列要素として読む
	private void addRelMLCondition(MathExpression exp) throws MathException {
		// Each apply whose first factor is a ci, such as apply(X, n), becomes apply(selector(X,
		// n)), so the condition reads X as an array element.
		exp.replaceFactors(f -> f instanceof Math_apply && getFactor(f, 0) instanceof Math_ci
				? createApply(createOperator(MathMLDefinition.eMathOperator.MOP_SELECTOR,
						((MathOperator) f).getFactors().toArray(new MathFactor[0])), null)
				: null);
		MathFactor pRelation = createApply(getFactor(exp.getRootFactor(), 0), null);
		// Conditions on the same loop index accumulate: a second condition c2 on loop n turns
		// apply(c1) into apply(and(apply(c1), apply(c2))).
		MathFactor pOther = m_mapCondition.get(exp.getExpInfo("loopindex"));
		if (pOther != null)
			pRelation = createApply(createOperator(MathMLDefinition.eMathOperator.MOP_AND, pOther, pRelation), null);
		m_mapCondition.put(exp.getExpInfo("loopindex"), pRelation);
	}

	// モデル変数の分類 : diff の変数は状態, bvar は時間, diff でない左辺は代数変数, それ以外は定数
	private void classifyModelVariables() throws MathException {
		for (MathExpression exp : m_pCellMLAnalyzer.getMathExpressions()) {
			MathFactor pEq = getFactor(exp.getRootFactor(), 0);
			if (!(pEq instanceof Math_eq))
				continue;
			MathFactor pLeft = getFactor(pEq, 0);
			// For a left side apply(diff(bvar(t), x)), factor 1 of the diff is x, which is
			// recorded as a state with its ODE. The first factor of the bvar is t, which is
			// recorded as time.
			if (getFactor(pLeft, 0) instanceof Math_diff) {
				MathFactor pDiff = getFactor(pLeft, 0);
				m_mapODE.put(getModelVariable(exp, getFactor(pDiff, 1)), exp);
				m_setTime.add(getModelVariable(exp, getFactor(getFactor(pDiff, 0), 0)));
			} else if (pLeft instanceof Math_ci)
				m_mapAlgebraic.put(getModelVariable(exp, pLeft), exp);
		}
	}

	//**************************** 展開 ****************************

	// TecML の式を順に, 複製ごとに番号を付けて加える (E3, E6, E7)
	private void expandTecML() throws ExpandException, MathException {
		// TecML の式番号 → 最初の複製の番号
		HashMap<String, Integer> mapFirst = new HashMap<String, Integer>();
		// nNum is a running total of copy counts, so copies get consecutive numbers in TecML
		// order: with counts 1, 3 and 2 the first copies are 0, 1 and 4. The whole map is built
		// before anything is added, so a condref may name a later equation.
		int nNum = 0;
		for (int j = 0; j < m_pTecMLAnalyzer.getExpressionCount(); j++) {
			mapFirst.put(m_pTecMLAnalyzer.getExpression(j).getExpInfo("num"), nNum);
			nNum += getCopyCount(m_pTecMLAnalyzer.getExpression(j));
		}
		for (int j = 0; j < m_pTecMLAnalyzer.getExpressionCount(); j++) {
			MathExpression exp = m_pTecMLAnalyzer.getExpression(j);
			// When RelML replaces the loop condition, the single copy holds only that RelML
			// condition.
			MathFactor pCondition = getRelMLCondition(exp);
			int nCopy = getCopyCount(exp);
			for (int i = 0; i < nCopy; i++) {
				String[] strAttr = getAttributes(exp, mapFirst);
				if (pCondition != null)
					addExpression(createOperator(MathMLDefinition.eMathOperator.MOP_CONDITION, pCondition.createCopy()),
							strAttr);
				else
					addExpression(expandCopy(exp, i), strAttr);
			}
		}
	}

	// 複製の数 : 使う変数ごとのクラスの変数の対応の数 (そろっていること), 無ければ 1 (E3)
	private int getCopyCount(MathExpression exp) throws ExpandException {
		if (getRelMLCondition(exp) != null)
			return 1;
		// -1 means no per-variable TecML variable with correspondences has been seen yet. For
		// example, x with 3 correspondences and dx with 3 give 3 copies, while counts of 3 and 2
		// throw.
		int nCount = -1;
		for (String strVar : getVariableNames(exp.getRootFactor())) {
			if (!isPerVariable(strVar) || !m_mapEntry.containsKey(strVar))
				continue;
			if (nCount != -1 && nCount != m_mapEntry.get(strVar).size())
				throw new ExpandException("SimpleExpansion", "getCopyCount",
						"equation " + exp.getExpInfo("num") + " uses classes with different numbers of correspondences");
			nCount = m_mapEntry.get(strVar).size();
		}
		return (nCount == -1) ? 1 : nCount;
	}

	// TecML のループ条件を置き換える RelML の条件 (無ければ null)
	private MathFactor getRelMLCondition(MathExpression exp) {
		if (!(getFactor(exp.getRootFactor(), 0) instanceof Math_condition))
			return null;
		return m_mapCondition.get(exp.getExpInfo("loopindex"));
	}

	// 複製の属性 : 番号, initend, final, loopindex, condref (参照先の最初の複製の番号) (E6, E7)
	private String[] getAttributes(MathExpression exp, HashMap<String, Integer> mapFirst) throws ExpandException {
		ArrayList<String> vecAttr = new ArrayList<String>();
		vecAttr.add("num");
		vecAttr.add(String.valueOf(m_pSimpleRecML.getMathExpressions().size()));
		for (String strKey : new String[] { "initend", "final", "loopindex", "condref" }) {
			String strValue = exp.getExpInfo(strKey);
			if (strValue == null)
				continue;
			// condref holds a TecML equation number and is rewritten to the number of that
			// equation's first copy. With the counts above, a condref naming the third equation
			// becomes 4.
			if ("condref".equals(strKey)) {
				if (!mapFirst.containsKey(strValue))
					throw new ExpandException("SimpleExpansion", "getAttributes", "condref names no equation : " + strValue);
				strValue = String.valueOf(mapFirst.get(strValue));
			}
			vecAttr.add(strKey);
			vecAttr.add(strValue);
		}
		return vecAttr.toArray(new String[0]);
	}

	// TecML の式の複製 i の中身 : diff を ODE の右辺に, TecML 変数を実体に置き換える (E1-E4)
	private MathFactor expandCopy(MathExpression exp, int i) throws ExpandException, MathException {
		// The clone is rewritten, so the TecML expression stays intact for the next copy.
		MathExpression pCopy = exp.clone();
		HashMap<String, MathFactor> mapDiff = new HashMap<String, MathFactor>();
		ArrayList<MathFactor> vecDiff = new ArrayList<MathFactor>();
		pCopy.getRootFactor().traverse(f -> {
			if (f instanceof Math_diff)
				vecDiff.add(f);
		});
		// Diffs are collected first and replaced afterwards, keyed by the name of the
		// differentiated variable. The left indices are read from the copy before any replacement.
		for (MathFactor pDiff : vecDiff)
			mapDiff.put(getFactor(pDiff, 1).toLegalString(), expandDiff(pDiff, i, getLeftIndices(pCopy)));
		pCopy.replaceFactors(f -> getFactor(f, 0) instanceof Math_diff && f instanceof Math_apply
				? mapDiff.get(getFactor(getFactor(f, 0), 1).toLegalString()).createCopy()
				: null);

		HashMap<String, MathFactor> mapReplace = new HashMap<String, MathFactor>();
		// Names are gathered after the diff replacement, so ci names brought in by the ODE are
		// checked as well. Only names that are TecML variables are replaced, each with its
		// instance for copy i.
		for (String strVar : getVariableNames(pCopy.getRootFactor())) {
			if (m_pTecMLAnalyzer.getVariables().containsKey(strVar))
				mapReplace.put(strVar, getInstance(strVar, getEntry(strVar, i)));
		}
		// The root apply is dropped because addExpression wraps the result in a new apply that
		// carries the attributes.
		return getFactor(replaceVariables(pCopy.getRootFactor(), mapReplace), 0);
	}

	// diff(t, x) の置き換え : x の複製 i でのモデル変数の ODE の右辺 (E4)
	private MathFactor expandDiff(MathFactor pDiff, int i, Vector<MathFactor> vecIndex)
			throws ExpandException, MathException {
		IndexList index = new IndexList(getFactor(pDiff, 1).toLegalString(),
				getFactor(getFactor(pDiff, 0), 0).toLegalString(), vecIndex);
		// The copy's correspondence of x names the CellML variable whose ODE is used. A missing
		// correspondence or a missing ODE throws.
		Correspondence entry = getEntry(index.strFunction, i);
		MathExpression pODE = (entry == null || entry.pModelVariable == null) ? null
				: m_mapODE.get(entry.pModelVariable.getFullVariableName());
		if (pODE == null)
			throw new ExpandException("SimpleExpansion", "expandDiff",
					"no CellML ODE for " + index.strFunction + " in copy " + i);
		// Index lists are keyed by their MathML text. putIfAbsent keeps the x and t names of the
		// first diff that used a given list, and later equal lists reuse that entry.
		StringBuffer strKey = new StringBuffer();
		for (MathFactor it : vecIndex)
			strKey.append(it.toMathMLString());
		m_mapIndexList.putIfAbsent(strKey.toString(), index);
		return substituteModel(pODE, getFactor(getFactor(pODE.getRootFactor(), 0), 1), index);
	}

	// 代数式 u = g を E4 で使ったインデックス列ごとに加える : 左辺は u の temporal の実体 (E5)
	private void expandAlgebraic() throws ExpandException, MathException {
		// Each whole algebraic equation, left side included, is added once per index list, so u
		// becomes its temporal instance. With 2 index lists and 3 algebraic equations, 6 equations
		// are added, grouped by index list, each carrying only a num attribute.
		for (IndexList index : m_mapIndexList.values()) {
			for (MathExpression pModel : m_mapAlgebraic.values())
				addExpression(substituteModel(pModel, getFactor(pModel.getRootFactor(), 0), index),
						new String[] { "num", String.valueOf(m_pSimpleRecML.getMathExpressions().size()) });
		}
	}

	// モデルの式の因子の複製, そのモデル変数を実体に置き換える (E4)
	private MathFactor substituteModel(MathExpression pModel, MathFactor pFactor, IndexList index)
			throws ExpandException, MathException {
		HashMap<String, MathFactor> mapReplace = new HashMap<String, MathFactor>();
		for (String strName : getVariableNames(pFactor))
			mapReplace.put(strName, getModelInstance(pModel.getCellMLVariableInformation(strName), index));
		return replaceVariables(pFactor.createCopy(), mapReplace);
	}

	// モデル変数 u の実体 : 状態は x, 時間は t, 代数変数は temporal の実体 (左辺のインデックス付き),
	// parameter のクラスに対応する定数はその実体 (左辺のインデックスのうちそのループまで, P[m]),
	// ほかの定数は constant の実体 (インデックスなし) (E4)
	private MathFactor getModelInstance(CellMLVariableInformation info, IndexList index)
			throws ExpandException, MathException {
		// The checks run in a fixed priority: state, time, algebraic, parameter, then constant. A
		// variable that falls into more than one group takes the first matching form.
		String strVar = info.getFullVariableName();
		if (m_mapODE.containsKey(strVar))
			return select(findInstance(strVar, Arrays.asList(index.strFunction)), index.vecIndex);
		if (m_setTime.contains(strVar))
			return select(findInstance(strVar, Arrays.asList(index.strTime)), index.vecIndex);
		if (m_mapAlgebraic.containsKey(strVar))
			return select(findInstance(strVar, getClassMembers("temporal")), index.vecIndex);
		// A parameter instance keeps only the indices up to its own loop index. With left indices
		// n and m and a parameter on loop n, it becomes P[n].
		for (String strParameter : getClassMembers("parameter")) {
			if (findEntry(strVar, strParameter) != null)
				return select(getInstance(strParameter, findEntry(strVar, strParameter)), getIndicesTo(index.vecIndex,
						m_pTecMLAnalyzer.getVariables().get(strParameter).strLoopIndex));
		}
		// Any other variable takes the first constant-class instance, with no indices. If there is
		// none, findInstance throws.
		return findInstance(strVar, getClassMembers("constant"));
	}

	// TecML 変数 (順に) のうち, モデル変数 strModelVariable に対応する最初のものの実体
	private MathOperand findInstance(String strModelVariable, List<String> vecVariable)
			throws ExpandException, MathException {
		for (String strVar : vecVariable) {
			if (findEntry(strModelVariable, strVar) != null)
				return getInstance(strVar, findEntry(strModelVariable, strVar));
		}
		throw new ExpandException("SimpleExpansion", "findInstance",
				"no correspondence of " + vecVariable + " for " + strModelVariable);
	}

	// TecML 変数 strVar のモデル変数 strModelVariable との対応 (微分でないもの, 無ければ null)
	private Correspondence findEntry(String strModelVariable, String strVar) {
		// Derivative correspondences and entries without a model variable never match.
		for (Correspondence entry : m_mapEntry.getOrDefault(strVar, new ArrayList<Correspondence>())) {
			if (!entry.bDerivative && entry.pModelVariable != null
					&& entry.pModelVariable.getFullVariableName().equals(strModelVariable))
				return entry;
		}
		return null;
	}

	//**************************** 宣言, 出力 ****************************

	// 式に現れる実体を, TecML 変数の宣言順, 対応の順に宣言する (E2)
	private void declareVariables() throws ExpandException {
		// Only names that occur in some added expression are declared, so a correspondence that no
		// copy used produces no variable.
		HashSet<String> setUsed = new HashSet<String>();
		for (MathExpression exp : m_pSimpleRecML.getMathExpressions())
			setUsed.addAll(getVariableNames(exp.getRootFactor()));
		for (TecMLVariable var : m_pTecMLAnalyzer.getVariables().values()) {
			List<Correspondence> vecEntry = m_mapEntry.containsKey(var.strName) ? m_mapEntry.get(var.strName)
					: Arrays.asList((Correspondence) null);
			for (Correspondence entry : vecEntry) {
				if (entry != null && entry.isValueOnly())
					continue;
				String strName = getInstanceName(var.strName, entry);
				// A name that is already declared is skipped, so when two correspondences give the
				// same name, the first one's type and value stay.
				if (!setUsed.contains(strName) || m_pSimpleRecML.getVariables().containsKey(strName))
					continue;
				String strValue = null;
				// A constvar takes the RelML value when one is given or when there is no model
				// variable, and otherwise the CellML initial value. A used constvar that has no
				// correspondence therefore always throws.
				if ("constvar".equals(var.strType)) {
					if (entry != null)
						strValue = (entry.strValue != null || entry.pModelVariable == null) ? entry.strValue
								: m_pCellMLAnalyzer.getInitialValue(entry.pModelVariable);
					if (strValue == null)
						throw new ExpandException("SimpleExpansion", "declareVariables", "constvar without value : " + strName);
				}
				m_pSimpleRecML.addVariable(strName, var.strType, strValue);
			}
		}
	}

	// print の付いた recurvar, arithvar の実体 (RelML の順), 無ければすべての recurvar (E8)
	private void addPrintVariables(RelMLAnalyzer pRelMLAnalyzer) {
		// Candidates follow RelML order. A name is taken only if it was declared as recurvar or
		// arithvar and is not already in the list.
		ArrayList<String> vecPrint = m_pSimpleRecML.getPrintVariables();
		for (Correspondence entry : pRelMLAnalyzer.getCorrespondences()) {
			if (!entry.bPrint || entry.isValueOnly())
				continue;
			String strName = getInstanceName(entry.strTecMLVariable, entry);
			String[] strVar = m_pSimpleRecML.getVariables().get(strName);
			if (strVar != null && (strVar[0].equals("recurvar") || strVar[0].equals("arithvar"))
					&& !vecPrint.contains(strName))
				vecPrint.add(strName);
		}
		// When the list is still empty, every declared recurvar is printed, in the order of
		// getVariables.
		if (!vecPrint.isEmpty())
			return;
		for (Map.Entry<String, String[]> it : m_pSimpleRecML.getVariables().entrySet()) {
			if (it.getValue()[0].equals("recurvar"))
				vecPrint.add(it.getKey());
		}
	}

	private void addExpression(MathFactor pFactor, String[] strAttr) throws MathException {
		m_pSimpleRecML.getMathExpressions().add(new MathExpression(createApply(pFactor, strAttr)));
	}

	//**************************** 対応, 実体 ****************************

	private boolean isPerVariable(String strVar) {
		TecMLVariable var = m_pTecMLAnalyzer.getVariables().get(strVar);
		return var != null && PER_VARIABLE_CLASSES.contains(var.strClass);
	}

	// クラス strClass の TecML 変数 (宣言順)
	private List<String> getClassMembers(String strClass) {
		ArrayList<String> vecVariable = new ArrayList<String>();
		for (TecMLVariable var : m_pTecMLAnalyzer.getVariables().values()) {
			if (strClass.equals(var.strClass))
				vecVariable.add(var.strName);
		}
		return vecVariable;
	}

	// TecML 変数の複製 i での対応 : 変数ごとのクラスなら i 番目, それ以外はただ1つ, 対応が無ければ null (E3)
	private Correspondence getEntry(String strVar, int i) throws ExpandException {
		// For a per-variable class, i must be below the number of correspondences, which
		// getCopyCount checks for the variables an equation uses. For other classes, i is ignored
		// and exactly one correspondence is required.
		ArrayList<Correspondence> vecEntry = m_mapEntry.get(strVar);
		if (vecEntry == null)
			return null;
		if (isPerVariable(strVar))
			return vecEntry.get(i);
		if (vecEntry.size() != 1)
			throw new ExpandException("SimpleExpansion", "getEntry",
					strVar + " has " + vecEntry.size() + " correspondences where one is needed");
		return vecEntry.get(0);
	}

	// 実体の名前 : RelML の名前, モデル変数なら s_c_v_X, 対応が無ければ TecML 変数名のまま (E1)
	private static String getInstanceName(String strVar, Correspondence entry) {
		if (entry == null)
			return strVar;
		if (entry.strName != null)
			return entry.strName;
		CellMLVariableInformation info = entry.pModelVariable;
		// For example, file fhn, component membrane-a, variable v and TecML variable x give
		// fhn_membrane_a_v_x. Hyphens are replaced only in the component and variable names.
		return info.getCellMLFileName() + "_" + info.getCellMLComponentName().replace('-', '_') + "_"
				+ info.getCellMLVariableName().replace('-', '_') + "_" + strVar;
	}

	// 実体 : 値だけの対応は数値, それ以外は名前の変数 (E2)
	private static MathOperand getInstance(String strVar, Correspondence entry) throws MathException {
		if (entry != null && entry.isValueOnly())
			return MathFactory.createOperand(MathMLDefinition.eMathOperand.MOPD_CN, entry.strValue);
		return MathFactory.createOperand(MathMLDefinition.eMathOperand.MOPD_CI, getInstanceName(strVar, entry));
	}

	//**************************** 数式木 ****************************

	// 演算子の i 番目の因子 (無ければ null)
	private static MathFactor getFactor(MathFactor pFactor, int i) {
		// Returning null instead of throwing lets callers chain getFactor on any tree shape, with
		// the instanceof checks simply failing.
		if (!(pFactor instanceof MathOperator) || ((MathOperator) pFactor).getFactors().size() <= i)
			return null;
		return ((MathOperator) pFactor).getFactors().get(i);
	}

	// 式の中の変数名 (現れる順)
	private static LinkedHashSet<String> getVariableNames(MathFactor pFactor) {
		LinkedHashSet<String> setName = new LinkedHashSet<String>();
		pFactor.traverse(f -> {
			if (f instanceof Math_ci)
				setName.add(((Math_ci) f).toLegalString());
		});
		return setName;
	}

	// 左辺 (根の apply の等式の第1因子) が配列要素ならそのインデックス列, でなければ空
	private static Vector<MathFactor> getLeftIndices(MathExpression exp) {
		Vector<MathFactor> vecIndex = new Vector<MathFactor>();
		// The path runs root apply, eq, left-side apply, then that apply's first factor. For
		// apply(selector(x, n, m)) the result is copies of n and m. A left side such as
		// apply(diff) or a plain ci gives an empty list.
		MathFactor pSelector = getFactor(getFactor(getFactor(exp.getRootFactor(), 0), 0), 0);
		for (int i = 1; pSelector instanceof Math_selector && i < ((MathOperator) pSelector).getFactors().size(); i++)
			vecIndex.add(getFactor(pSelector, i).createCopy());
		return vecIndex;
	}

	// インデックス列のうち, ループインデックス strLoopIndex を含むものまで (含むものが無ければすべて)
	private static Vector<MathFactor> getIndicesTo(Vector<MathFactor> vecIndex, String strLoopIndex) {
		Vector<MathFactor> vecResult = new Vector<MathFactor>();
		// The loop stops after the first index that contains strLoopIndex. With indices n and m,
		// loop index n gives n, while loop index m, or one that appears in neither, keeps both.
		for (int i = 0; i < vecIndex.size() && (i == 0 || !getVariableNames(vecIndex.get(i - 1)).contains(strLoopIndex)); i++)
			vecResult.add(vecIndex.get(i));
		return vecResult;
	}

	// 変数の配列要素 (インデックス列が空なら変数のまま)
	private static MathFactor select(MathOperand pVariable, Vector<MathFactor> vecIndex) throws MathException {
		// An empty index list leaves a scalar such as x. Indices n and m give apply(selector(x, n,
		// m)).
		if (vecIndex.isEmpty())
			return pVariable;
		MathOperator pSelector = createOperator(MathMLDefinition.eMathOperator.MOP_SELECTOR, pVariable);
		for (MathFactor it : vecIndex)
			pSelector.addFactor(it.createCopy());
		return createApply(pSelector, null);
	}

	// ci を, 名前の置き換え先があればその複製に置き換える
	private static MathFactor replaceVariables(MathFactor pFactor, HashMap<String, MathFactor> mapReplace)
			throws MathException {
		MathExpression exp = new MathExpression(pFactor);
		exp.replaceFactors(f -> f instanceof Math_ci && mapReplace.containsKey(f.toLegalString())
				? mapReplace.get(f.toLegalString()).createCopy()
				: null);
		return exp.getRootFactor();
	}

	// モデルの式の中の ci のモデル変数のフルネーム
	private static String getModelVariable(MathExpression exp, MathFactor pCi) throws MathException {
		return exp.getCellMLVariableInformation(pCi.toLegalString()).getFullVariableName();
	}

	private static MathOperator createOperator(MathMLDefinition.eMathOperator kind, MathFactor... pFactors)
			throws MathException {
		MathOperator pOperator = MathFactory.createOperator(kind);
		for (MathFactor it : pFactors)
			pOperator.addFactor(it);
		return pOperator;
	}

	private static MathOperator createApply(MathFactor pFactor, String[] strAttr) throws MathException {
		MathOperator pApply = MathFactory.createOperator(MathMLDefinition.eMathOperator.MOP_APPLY, strAttr);
		pApply.addFactor(pFactor);
		return pApply;
	}
}
