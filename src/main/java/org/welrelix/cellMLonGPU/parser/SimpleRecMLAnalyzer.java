/*
 * Reads a SimpleRecML document: variable declarations and print entries outside <math>, and
 * expressions inside it, which MathMLAnalyzer builds. Each finished expression's num, initend,
 * final and condref attributes are indexed by expression ID, with loop index names turned into IDs
 * from the stepvar declarations, so stepvars must be declared before expressions name them. After
 * parsing, callers transform the stored expressions (integer selectors, selector removal with a
 * saved copy, condition extraction) and look them up by ID. The <math> tags are never forwarded,
 * so the base class flag keeps its initial true and only this class's own flag decides what is
 * forwarded.
 */
package org.welrelix.cellMLonGPU.parser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.welrelix.cellMLonGPU.exception.BoundMLException;
import org.welrelix.cellMLonGPU.exception.CellMLException;
import org.welrelix.cellMLonGPU.exception.MathException;
import org.welrelix.cellMLonGPU.exception.RecMLException;
import org.welrelix.cellMLonGPU.exception.RelMLException;
import org.welrelix.cellMLonGPU.exception.TableException;
import org.welrelix.cellMLonGPU.exception.TecMLException;
import org.welrelix.cellMLonGPU.exception.XMLException;
import org.welrelix.cellMLonGPU.mathML.MathExpression;
import org.welrelix.cellMLonGPU.mathML.Math_apply;
import org.welrelix.cellMLonGPU.mathML.Math_ci;
import org.welrelix.cellMLonGPU.mathML.Math_condition;

/**
 * SimpleRecML の解析
 * <variable> (stepvar は宣言順にループインデックスID 0..k-1), <print>, <math> の式と
 * その属性 (num, initend, final, condref) を読む
 */
public class SimpleRecMLAnalyzer extends MathMLAnalyzer {
	/**
	 * These five are the only accepted types; any other throws in addVariable.
	 */
	protected static final String VARTYPE_STEP = "stepvar";
	protected static final String VARTYPE_RECUR = "recurvar";
	protected static final String VARTYPE_ARITH = "arithvar";
	protected static final String VARTYPE_OUTPUT = "outputvar";
	protected static final String VARTYPE_CONST = "constvar";

	// 変数の宣言 {名前, 種類, 値 (無ければ null)} (宣言順)
	protected Vector<String[]> m_vecVariable;
	// 出力する変数の名前
	protected Vector<String> m_vecPrintVariable;
	// ループインデックスID → インデックス名
	protected HashMap<Integer, String> m_HashMapIndexList;
	// 変数 → 宣言の番号
	protected HashMap<Math_ci, Integer> m_HashMapRecurVar;
	protected HashMap<Math_ci, Integer> m_HashMapArithVar;
	protected HashMap<Math_ci, Integer> m_HashMapOutputVar;
	// 式ID → ループインデックスID
	protected HashMap<Integer, Integer> m_HashMapInitendAttrLists;
	protected HashMap<Integer, Integer> m_HashMapFinalAttrLists;
	// 条件式の式ID → 参照する (final の) 式ID
	protected HashMap<Integer, Integer> m_HashMapCondrefAttrLists;
	// 式ID → selector を残した式 (removeAllSelector が残す)
	protected HashMap<Integer, MathExpression> m_HashMapSelectorExpression;
	/**
	 * Hides the inherited field of the same name; only this one is read and written here.
	 */
	private boolean m_bMathParsing;

	public SimpleRecMLAnalyzer() {
		m_vecVariable = new Vector<String[]>();
		m_vecPrintVariable = new Vector<String>();
		m_HashMapIndexList = new HashMap<Integer, String>();
		m_HashMapRecurVar = new HashMap<Math_ci, Integer>();
		m_HashMapArithVar = new HashMap<Math_ci, Integer>();
		m_HashMapOutputVar = new HashMap<Math_ci, Integer>();
		m_HashMapInitendAttrLists = new HashMap<Integer, Integer>();
		m_HashMapFinalAttrLists = new HashMap<Integer, Integer>();
		m_HashMapCondrefAttrLists = new HashMap<Integer, Integer>();
		m_HashMapSelectorExpression = new HashMap<Integer, MathExpression>();
		m_bMathParsing = false;
	}

	public void findTagStart(String strTag, XMLAttribute pXMLAttr) throws CellMLException, MathException,
			XMLException, RelMLException, TecMLException, RecMLException, BoundMLException {
		// Inside math every start tag goes to the expression builder.
		if (m_bMathParsing)
			super.findTagStart(strTag, pXMLAttr);
		else if ("variable".equals(strTag))
			addVariable(pXMLAttr.getValue("name"), pXMLAttr.getValue("type"), pXMLAttr.getValue("value", null));
		else if ("print".equals(strTag))
			m_vecPrintVariable.add(pXMLAttr.getValue("varname"));
		else if ("math".equals(strTag))
			m_bMathParsing = true;
	}

	public void findTagEnd(String strTag)
			throws CellMLException, MathException, RelMLException, RecMLException, BoundMLException {
		if ("math".equals(strTag)) {
			m_bMathParsing = false;
		} else if (m_bMathParsing) {
			// The parent adds at most one expression per end tag, at the end of the list, so a
			// larger count means getExpression(nCount) is the one just finished.
			int nCount = getExpressionCount();
			super.findTagEnd(strTag);
			if (getExpressionCount() > nCount)
				addAttrLists(getExpression(nCount));
		}
	}

	public void findText(String strText) throws CellMLException, MathException, TableException {
		// Text outside <math> is dropped here, before the base class sees it.
		if (m_bMathParsing)
			super.findText(strText);
	}

	private void addVariable(String strName, String strType, String strValue) throws RecMLException {
		// Declaration number over all types, constvar included, taken before the add.
		Integer nNum = m_vecVariable.size();
		// stepvar IDs count stepvars only: stepvar n, recurvar x, stepvar m give n=0 and m=1,
		// while their declaration numbers are 0 and 2.
		if (VARTYPE_STEP.equals(strType))
			m_HashMapIndexList.put(m_HashMapIndexList.size(), strName);
		else if (VARTYPE_RECUR.equals(strType))
			m_HashMapRecurVar.put(new Math_ci(strName), nNum);
		else if (VARTYPE_ARITH.equals(strType))
			m_HashMapArithVar.put(new Math_ci(strName), nNum);
		else if (VARTYPE_OUTPUT.equals(strType))
			m_HashMapOutputVar.put(new Math_ci(strName), nNum);
		else if (!VARTYPE_CONST.equals(strType))
			throw new RecMLException("SimpleRecMLAnalyzer", "addVariable", "invalid variable type : " + strType);
		m_vecVariable.add(new String[] { strName, strType, strValue });
	}

	// 式の initend, final, condref 属性を記録する
	private void addAttrLists(MathExpression pExpression) throws RecMLException {
		// Every map below is keyed by the num attribute.
		int nNum = pExpression.getExpressionNumfromApply();
		if (pExpression.getExpInfo("initend") != null)
			m_HashMapInitendAttrLists.put(nNum, getIndexID(pExpression.getExpInfo("initend")));
		if (pExpression.getExpInfo("final") != null)
			m_HashMapFinalAttrLists.put(nNum, getIndexID(pExpression.getExpInfo("final")));
		if (pExpression.getExpInfo("condref") != null)
			m_HashMapCondrefAttrLists.put(nNum, Integer.parseInt(pExpression.getExpInfo("condref").trim()));
	}

	private Integer getIndexID(String strIndex) throws RecMLException {
		for (Map.Entry<Integer, String> it : m_HashMapIndexList.entrySet()) {
			// The attribute is trimmed; declared names are compared as given.
			if (it.getValue().equals(strIndex.trim()))
				return it.getKey();
		}
		throw new RecMLException("SimpleRecMLAnalyzer", "getIndexID", "undeclared stepvar : " + strIndex);
	}

	//**************************** 式の操作 ****************************

	/**
	 * changeAllSelectorInteger()
	 * 全ての式の配列要素の添字の数値を整数表記にする
	 */
	public void changeAllSelectorInteger() {
		// Changes the stored expressions in place.
		for (MathExpression it : m_vecMathExpression)
			it.changeSelectorInteger();
	}

	/**
	 * removeAllSelector()
	 * 全ての式の配列要素を変数 x[ ( n + 1 ) ] にする. 元の式は getSelectorExpression() で得られる
	 */
	public void removeAllSelector() throws MathException {
		for (MathExpression it : m_vecMathExpression) {
			// The copy is taken before removal, so getSelectorExpression returns the written form;
			// a second call would overwrite it with the already stripped form.
			m_HashMapSelectorExpression.put(it.getExpressionNumfromApply(), it.clone());
			it.removeSelector();
		}
	}

	/**
	 * kawabataRemoveCondition()
	 * 条件式 (<condition> の apply) を式の並びから除く
	 * @return 除いた条件式 (式ID の昇順)
	 */
	public ArrayList<MathExpression> kawabataRemoveCondition() {
		ArrayList<MathExpression> vecCondition = new ArrayList<MathExpression>();
		for (MathExpression it : m_vecMathExpression) {
			// A condition expression is one whose root apply has a Math_condition as its first
			// factor; the cast expects every root to be a Math_apply.
			if (((Math_apply) it.getRootFactor()).getFactors().get(0) instanceof Math_condition)
				vecCondition.add(it);
		}
		// Removed after the loop, since removing during the for-each would throw
		// ConcurrentModificationException.
		m_vecMathExpression.removeAll(vecCondition);
		// Sorted by ID, not by document order.
		vecCondition.sort(Comparator.comparingInt(MathExpression::getExpressionNumfromApply));
		return vecCondition;
	}

	/**
	 * serchIndexVariable()
	 * 変数の要素 (removeAllSelector 後の x[..][..]) の添字に現れるループインデックスを探す
	 * @param hashIndexList ループインデックスID → インデックス名
	 * @param pVariable 変数 (添字なし)
	 * @return ループインデックスID → 添字の位置 (0 から)
	 */
	public HashMap<Integer, Integer> serchIndexVariable(HashMap<Integer, String> hashIndexList, Math_ci pVariable) {
		HashMap<Integer, Integer> hashResult = new HashMap<Integer, Integer>();
		// For a variable x the prefix is "x[".
		String strPrefix = pVariable.toLegalString() + "[";
		for (MathExpression it : m_vecMathExpression) {
			it.getRootFactor().traverse(pFactor -> {
				// Factors that are not ci give "" and are skipped.
				String strName = (pFactor instanceof Math_ci) ? ((Math_ci) pFactor).toLegalString() : "";
				if (!strName.startsWith(strPrefix))
					return;
				// For "x[(n+1)][m]" the rest "(n+1)][m]" splits into "(n+1)" and "m"; the tokens
				// of the first are "", "n" and "1", so n maps to position 0 and m to 1. A later
				// occurrence overwrites the position of the same index.
				String[] strIndex = strName.substring(strPrefix.length()).split("\\]\\[|\\]");
				for (int nPos = 0; nPos < strIndex.length; nPos++) {
					for (String strToken : strIndex[nPos].split("[^\\w]+")) {
						for (Map.Entry<Integer, String> index : hashIndexList.entrySet()) {
							if (index.getValue().equals(strToken))
								hashResult.put(index.getKey(), nPos);
						}
					}
				}
			});
		}
		return hashResult;
	}

	/**
	 * assignStruAttrToApply()
	 * @param hashAttrLists 式ID → (ループインデックスID → ループ構造のラベル)
	 */
	public void assignStruAttrToApply(HashMap<Integer, HashMap<Integer, String>> hashAttrLists) {
		for (Map.Entry<Integer, HashMap<Integer, String>> it : hashAttrLists.entrySet()) {
			// IDs that match no expression are skipped.
			if (getExpressionFromID(it.getKey()) != null)
				getExpressionFromID(it.getKey()).assignStruAttrToApply(it.getValue());
		}
	}

	//**************************** 取得 ****************************

	/**
	 * getExpressionFromID()
	 * @param nID 式ID (num 属性)
	 * @return その式, 無ければ null
	 */
	public MathExpression getExpressionFromID(int nID) {
		// Linear search; the first expression with that num wins.
		for (MathExpression it : m_vecMathExpression) {
			if (it.getExpressionNumfromApply() == nID)
				return it;
		}
		return null;
	}

	/**
	 * getSelectorExpression()
	 * @param nID 式ID
	 * @return removeAllSelector の前の (SimpleRecML に書かれた形の) 式
	 */
	public MathExpression getSelectorExpression(int nID) {
		// Null before removeAllSelector or for an unknown ID.
		return m_HashMapSelectorExpression.get(nID);
	}

	/**
	 * getVariableType()
	 * @param strName 変数名 (添字なし)
	 * @return 宣言された種類, 宣言が無ければ null
	 */
	public String getVariableType(String strName) {
		// The first declaration with that name decides.
		for (String[] it : m_vecVariable) {
			if (it[0].equals(strName))
				return it[1];
		}
		return null;
	}

	public Vector<MathExpression> getAllMathExressions() {
		return m_vecMathExpression;
	}

	public void setAllMathExpressions(Vector<MathExpression> vecMathExpression) {
		// Later lookups, transformations and getExpressionCount all use the new list.
		m_vecMathExpression = vecMathExpression;
	}

	public Vector<String[]> getVariables() {
		return m_vecVariable;
	}

	public Vector<String> getPrintVariables() {
		return m_vecPrintVariable;
	}

	public HashMap<Integer, String> getM_HashMapIndexList() {
		return m_HashMapIndexList;
	}

	public HashMap<Math_ci, Integer> getM_HashMapRecurVar() {
		return m_HashMapRecurVar;
	}

	public HashMap<Math_ci, Integer> getM_HashMapArithVar() {
		return m_HashMapArithVar;
	}

	public HashMap<Math_ci, Integer> getM_HashMapOutputVar() {
		return m_HashMapOutputVar;
	}

	public HashMap<Integer, Integer> getM_HashMapInitendAttrLists() {
		return m_HashMapInitendAttrLists;
	}

	public HashMap<Integer, Integer> getM_HashMapFinalAttrLists() {
		return m_HashMapFinalAttrLists;
	}

	public HashMap<Integer, Integer> getM_HashMapCondrefAttrLists() {
		return m_HashMapCondrefAttrLists;
	}
}
