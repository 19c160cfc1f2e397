package org.welrelix.cellMLonGPU.mathML;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import org.welrelix.cellMLonGPU.cellML.CellMLVariableInformation;
import org.welrelix.cellMLonGPU.exception.MathException;

/**
 * 数式 1つ (MathML のトップレベルの apply 1つ) を保持する
 * 根は通常 Math_apply で, その属性(num など)が式の情報となる
 */
public class MathExpression implements Cloneable {
	private MathFactor m_pRootFactor;
	// 構築中の演算子 (addOperator で積み, endOperator で降ろす)
	private Stack<OperatorTracks> m_stackOperator;
	// ci の名前 → CellML変数情報 (式ごと)
	private HashMap<String, CellMLVariableInformation> m_hashVariableInfo;
	// ループインデックスID → 構造ラベル
	private HashMap<Integer, String> m_hashStruAttr;
	private Math_ci m_pDerivedVariable;
	private int m_nSimulID;

	public MathExpression() {
		this(null);
	}

	public MathExpression(MathFactor pRootFactor) {
		m_pRootFactor = pRootFactor;
		m_stackOperator = new Stack<OperatorTracks>();
		m_hashVariableInfo = new HashMap<String, CellMLVariableInformation>();
		m_hashStruAttr = new HashMap<Integer, String>();
		m_pDerivedVariable = null;
		m_nSimulID = -1;
	}

	//**************************** 構築 ****************************

	/**
	 * addOperator()
	 * 演算子を現在の演算子の因子に加え(空なら根とし), 以後の因子の追加先とする
	 */
	public void addOperator(MathOperator pOperator) throws MathException {
		addFactor(pOperator);
		OperatorTracks track = new OperatorTracks();
		track.pMathOperator = pOperator;
		track.unEdgeNumber = 0;
		m_stackOperator.push(track);
	}

	/**
	 * addOperand()
	 * 被演算子を現在の演算子の因子に加える
	 */
	public void addOperand(MathOperand pOperand) throws MathException {
		addFactor(pOperand);
	}

	private void addFactor(MathFactor pFactor) throws MathException {
		if (m_stackOperator.isEmpty()) {
			if (m_pRootFactor != null)
				throw new MathException("MathExpression", "addFactor", "factor outside of the expression");
			m_pRootFactor = pFactor;
			return;
		}
		OperatorTracks track = m_stackOperator.peek();
		track.pMathOperator.addFactor(pFactor);
		track.unEdgeNumber++;
	}

	/**
	 * endOperator()
	 * kind の演算子が降りるまで, 積んだ演算子を降ろす
	 * (apply の中の空要素の演算子は apply と一緒に降りる)
	 * @return 式が完成したら true
	 */
	public boolean endOperator(MathMLDefinition.eMathOperator kind) {
		while (!m_stackOperator.isEmpty() && m_stackOperator.pop().pMathOperator.m_eKind != kind)
			;
		return m_stackOperator.isEmpty();
	}

	//**************************** 表記 ****************************

	public String toLegalString() throws MathException {
		return m_pRootFactor.toLegalString();
	}

	public String toLegalJavaString() throws MathException {
		return m_pRootFactor.toLegalJavaString();
	}

	public String toMathMLString() throws MathException {
		return m_pRootFactor.toMathMLString();
	}

	/**
	 * clone()
	 * 深いコピー (数式木を複製する)
	 */
	public MathExpression clone() {
		MathExpression pCopy = new MathExpression(m_pRootFactor.createCopy());
		pCopy.m_hashVariableInfo.putAll(m_hashVariableInfo);
		pCopy.m_hashStruAttr.putAll(m_hashStruAttr);
		pCopy.m_pDerivedVariable = m_pDerivedVariable;
		pCopy.m_nSimulID = m_nSimulID;
		return pCopy;
	}

	//**************************** 式の情報 ****************************

	/**
	 * getExpInfo()
	 * @param strKey 根の apply の属性名
	 * @return 属性値 (無ければ null)
	 */
	public String getExpInfo(String strKey) {
		if (m_pRootFactor instanceof Math_apply)
			return ((Math_apply) m_pRootFactor).getAttribute(strKey);
		return null;
	}

	/**
	 * getExpressionNumfromApply()
	 * @return 根の apply の num 属性, 無ければ -1
	 */
	public int getExpressionNumfromApply() {
		String strNum = getExpInfo("num");
		return (strNum == null) ? -1 : Integer.parseInt(strNum.trim());
	}

	/**
	 * getExID()
	 * @return 式ID (num 属性), 無ければ -1
	 */
	public int getExID() {
		return getExpressionNumfromApply();
	}

	/**
	 * setExpInfo()
	 * @param strKey 根の apply の属性名
	 * @param strValue 属性値 (同名の属性は置き換える)
	 */
	public void setExpInfo(String strKey, String strValue) {
		((Math_apply) m_pRootFactor).setAttribute(strKey, strValue);
	}

	public MathFactor getRootFactor() {
		return m_pRootFactor;
	}

	public void setDerivedVariable(Math_ci pVariable) {
		m_pDerivedVariable = pVariable;
	}

	public void setSimulID(int nSimulID) {
		m_nSimulID = nSimulID;
	}

	/**
	 * assignStruAttrToApply()
	 * ループ構造のラベルを保持する
	 * @param hashAttr ループインデックスID → ラベル (inner, initend, final など)
	 */
	public void assignStruAttrToApply(HashMap<Integer, String> hashAttr) {
		m_hashStruAttr.putAll(hashAttr);
	}

	/**
	 * getStruAttr()
	 * @return ループインデックスID → ループ構造のラベル
	 */
	public HashMap<Integer, String> getStruAttr() {
		return m_hashStruAttr;
	}

	//**************************** 配列要素 ****************************

	/**
	 * changeSelectorInteger()
	 * selector の添字の中の数値を整数表記にする (x[ ( n + 1.0 ) ] → x[ ( n + 1 ) ])
	 */
	public void changeSelectorInteger() {
		m_pRootFactor.traverse(pFactor -> {
			if (!(pFactor instanceof Math_selector))
				return;
			Vector<MathFactor> vecFactor = ((Math_selector) pFactor).m_vecFactor;
			for (int i = 1; i < vecFactor.size(); i++)
				vecFactor.get(i).traverse(pIndex -> {
					if (pIndex instanceof Math_cn)
						((Math_cn) pIndex).changeType();
				});
		});
	}

	/**
	 * removeSelector()
	 * 配列要素 (selector の apply) を, その表記 x[ ( n + 1 ) ] を名前とする変数に置き換える
	 */
	public void removeSelector() throws MathException {
		replaceFactors(pFactor -> {
			if (pFactor instanceof Math_apply && !((Math_apply) pFactor).m_vecFactor.isEmpty()
					&& ((Math_apply) pFactor).m_vecFactor.get(0) instanceof Math_selector)
				return new Math_ci(pFactor.toLegalString());
			return null;
		});
	}

	/**
	 * renameVariables()
	 * 変数名を置き換える
	 * @param hashNewName 変数名 → 新しい変数名 (無い変数はそのまま)
	 */
	public void renameVariables(HashMap<String, String> hashNewName) throws MathException {
		replaceFactors(pFactor -> {
			if (pFactor instanceof Math_ci && hashNewName.containsKey(((Math_ci) pFactor).toLegalString()))
				return new Math_ci(hashNewName.get(((Math_ci) pFactor).toLegalString()));
			return null;
		});
	}

	//**************************** CellML変数 ****************************

	/**
	 * addCellMLVariableInformation()
	 * @param strKey この式の中の ci の名前
	 * @param info その変数の CellML変数情報
	 */
	public void addCellMLVariableInformation(String strKey, CellMLVariableInformation info) {
		m_hashVariableInfo.put(strKey, info);
	}

	/**
	 * getCellMLVariableInformation()
	 * @param strKey この式の中の ci の名前
	 * @return その変数の CellML変数情報 (無ければ null)
	 */
	public CellMLVariableInformation getCellMLVariableInformation(String strKey) {
		return m_hashVariableInfo.get(strKey);
	}

	/**
	 * replaceVariableName()
	 * CellML変数情報を持つ ci を, 接続グループに属すならそのキー(先頭要素のフルネーム)に,
	 * 属さなければ自身のフルネーム (ファイル_コンポーネント_変数) に置き換える
	 * @param hashGroups 接続グループ (キー → 接続された変数の情報)
	 */
	public void replaceVariableName(HashMap<String, ArrayList<CellMLVariableInformation>> hashGroups)
			throws MathException {
		replaceFactors(pFactor -> {
			if (!(pFactor instanceof Math_ci))
				return null;
			CellMLVariableInformation info = m_hashVariableInfo.get(((Math_ci) pFactor).toLegalString());
			if (info == null)
				return null;
			for (Map.Entry<String, ArrayList<CellMLVariableInformation>> group : hashGroups.entrySet()) {
				for (CellMLVariableInformation member : group.getValue()) {
					if (member.equals(info))
						return new Math_ci(group.getKey());
				}
			}
			return new Math_ci(info.getFullVariableName());
		});
	}

	/**
	 * getDiffVariableNameSet()
	 * 微分ごとに {独立変数名, 微分される変数名} を加える
	 */
	public void getDiffVariableNameSet(ArrayList<String[]> diffSetList) throws MathException {
		for (Math_diff diff : getDiffs())
			diffSetList.add(new String[] { diff.m_vecFactor.get(0).toLegalString(),
					diff.m_vecFactor.get(1).toLegalString() });
	}

	/**
	 * replaceDiffVariableToOneVariable()
	 * 微分 {独立変数, 変数} が値に一致する apply を, そのキーの ci に置き換える
	 * @param hashDiff 置換後の変数名 → {独立変数名, 微分される変数名}
	 */
	public void replaceDiffVariableToOneVariable(HashMap<String, String[]> hashDiff) throws MathException {
		replaceFactors(pFactor -> {
			if (!(pFactor instanceof Math_apply) || ((Math_apply) pFactor).m_vecFactor.isEmpty()
					|| !(((Math_apply) pFactor).m_vecFactor.get(0) instanceof Math_diff))
				return null;
			MathOperator diff = (MathOperator) ((Math_apply) pFactor).m_vecFactor.get(0);
			String strBvar = diff.m_vecFactor.get(0).toLegalString();
			String strVar = diff.m_vecFactor.get(1).toLegalString();
			for (Map.Entry<String, String[]> it : hashDiff.entrySet()) {
				if (it.getValue()[0].equals(strBvar) && it.getValue()[1].equals(strVar))
					return new Math_ci(it.getKey());
			}
			return null;
		});
	}

	/**
	 * getDiffVariableVarinfo()
	 * 微分される変数ごとに, その CellML変数情報を加える
	 */
	public void getDiffVariableVarinfo(ArrayList<CellMLVariableInformation> infoList) {
		for (Math_diff diff : getDiffs()) {
			MathFactor pVar = diff.m_vecFactor.size() > 1 ? diff.m_vecFactor.get(1) : null;
			if (pVar instanceof Math_ci && m_hashVariableInfo.containsKey(((Math_ci) pVar).toLegalString()))
				infoList.add(m_hashVariableInfo.get(((Math_ci) pVar).toLegalString()));
		}
	}

	private ArrayList<Math_diff> getDiffs() {
		ArrayList<Math_diff> diffs = new ArrayList<Math_diff>();
		m_pRootFactor.traverse(pFactor -> {
			if (pFactor instanceof Math_diff)
				diffs.add((Math_diff) pFactor);
		});
		return diffs;
	}

	// 因子の置換 : 置き換える因子を返す, null なら置き換えずに子へ進む
	public interface FactorReplacer {
		MathFactor replace(MathFactor pFactor) throws MathException;
	}

	/**
	 * replaceFactors()
	 * 根から順に因子を置き換える (置き換えた因子の中へは進まない)
	 */
	public void replaceFactors(FactorReplacer replacer) throws MathException {
		m_pRootFactor = replaceFactors(m_pRootFactor, replacer);
	}

	private static MathFactor replaceFactors(MathFactor pFactor, FactorReplacer replacer) throws MathException {
		MathFactor pNew = replacer.replace(pFactor);
		if (pNew != null)
			return pNew;
		if (pFactor instanceof MathOperator) {
			Vector<MathFactor> vecFactor = ((MathOperator) pFactor).m_vecFactor;
			for (int i = 0; i < vecFactor.size(); i++)
				vecFactor.set(i, replaceFactors(vecFactor.get(i), replacer));
		}
		return pFactor;
	}
}
