/*
 * Only getSyntaxProgram builds anything. Subclasses supply the empty program and set
 * m_strDataFileName, while setElementNum and setTimeParam just store values. getSyntaxProgram
 * fixes the loop order, maps every ci name to a program variable, declares constvars with their
 * values and the rest without, and adds print columns. It then places each expression or simul
 * group by its loopstruct labels and checks that every loop got a condition.
 */
package org.welrelix.cellMLonGPU.generator;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.TreeMap;
import java.util.Vector;

import org.welrelix.cellMLonGPU.exception.MathException;
import org.welrelix.cellMLonGPU.exception.TranslateException;
import org.welrelix.cellMLonGPU.mathML.MathExpression;
import org.welrelix.cellMLonGPU.mathML.Math_ci;
import org.welrelix.cellMLonGPU.parser.RecMLAnalyzer;
import org.welrelix.cellMLonGPU.syntax.c.SyntaxProgram;

/**
 * StructuredRecML (RecMLAnalyzer, 式は割り当てられた変数について解いた形) からシミュレーションプログラムを組み立てる
 * ループはループインデックスの宣言順に外側から入れ子にする. 式の置き場所は外側のループから順に loopstruct のラベルを見て,
 * inner ならその中へ, initend, init, pre とラベルの無い式はそのループの前, loopcond は継続条件, final, post はループの後.
 * 連立の式 (simul) はまとめて反復する.
 * 配列要素は2つの変数になる : x[0], x[n] → x, 最後の添字が ( n + 1 ) のもの → x__next (ループ n の各回の終わりに x へ移す)
 */
public abstract class ProgramGenerator {
	protected static final String NEXT_SUFFIX = "__next";

	protected RecMLAnalyzer m_pRecMLAnalyzer;
	protected String m_strDataFileName;
	// 要素 (細胞) の数, 時間の始め・終わり・刻み (時間はモデルの式が決めるので, 保持するだけ)
	protected int m_nElementNum;
	protected double m_dStartTime;
	protected double m_dEndTime;
	protected double m_dDeltaTime;

	public ProgramGenerator(RecMLAnalyzer pRecMLAnalyzer) throws MathException {
		m_pRecMLAnalyzer = pRecMLAnalyzer;
		m_nElementNum = 1;
	}

	public void setElementNum(int nElementNum) {
		m_nElementNum = nElementNum;
	}

	public void setTimeParam(double dStartTime, double dEndTime, double dDeltaTime) {
		m_dStartTime = dStartTime;
		m_dEndTime = dEndTime;
		m_dDeltaTime = dDeltaTime;
	}

	/**
	 * createSyntaxProgram()
	 * @return 組み立てる前の (C または Java の) プログラム
	 */
	protected abstract SyntaxProgram createSyntaxProgram();

	/**
	 * getSyntaxProgram()
	 * @throws TranslateException ループインデックスが無い, 継続条件の無いループがある, 扱えない配列要素がある
	 */
	public SyntaxProgram getSyntaxProgram() throws MathException, TranslateException {
		SyntaxProgram pProgram = createSyntaxProgram();
		// ループインデックス (外側から)
		Vector<String> vecIndex = new Vector<String>(new TreeMap<Integer, String>(m_pRecMLAnalyzer.getM_HashMapIndexList()).values());
		if (vecIndex.isEmpty())
			throw new TranslateException("ProgramGenerator", "getSyntaxProgram", "a loop index is needed");
		for (String it : vecIndex)
			pProgram.addLoopIndex(it);
		String strInnermost = vecIndex.lastElement();
		pProgram.setDataFileName(m_strDataFileName);

		// インスタンス名 → プログラムの変数名, 次の値の変数 → それを移すループの深さ
		LinkedHashSet<String> setInstance = new LinkedHashSet<String>();
		for (MathExpression it : m_pRecMLAnalyzer.getAllMathExressions())
			it.getRootFactor().traverse(pFactor -> {
				if (pFactor instanceof Math_ci)
					setInstance.add(((Math_ci) pFactor).toLegalString());
			});
		HashMap<String, String> hashName = new HashMap<String, String>();
		HashMap<String, Integer> hashCarryDepth = new HashMap<String, Integer>();
		LinkedHashSet<String> setVariable = new LinkedHashSet<String>();
		for (String it : setInstance) {
			hashName.put(it, getVariableName(it, vecIndex, hashCarryDepth));
			// For a next-value variable the base name is added first, so x is declared before
			// x__next even when only x[(n+1)] appears.
			if (hashName.get(it).endsWith(NEXT_SUFFIX))
				setVariable.add(hashName.get(it).substring(0, hashName.get(it).length() - NEXT_SUFFIX.length()));
			setVariable.add(hashName.get(it));
		}
		setVariable.addAll(m_pRecMLAnalyzer.getPrintVariables());
		setVariable.removeAll(vecIndex);
		for (String[] it : m_pRecMLAnalyzer.getVariables()) {
			// Each entry is name, type, value. A constvar is declared with its value and removed
			// from the set so it is not declared twice.
			if ("constvar".equals(it[1])) {
				pProgram.addVariable(it[0], it[2]);
				setVariable.remove(it[0]);
			}
		}
		for (String it : setVariable) {
			pProgram.addVariable(it, null);
			// Each next-value variable gets a carry into its base variable at the depth that
			// getVariableName recorded.
			if (it.endsWith(NEXT_SUFFIX))
				pProgram.addCarry(hashCarryDepth.get(it), it.substring(0, it.length() - NEXT_SUFFIX.length()), it);
		}
		// 各回の行には一番内側のループで求めた値, それ以外 (外側のループの値) は今の値を書く
		for (String it : m_pRecMLAnalyzer.getPrintVariables()) {
			MathExpression pExpression = m_pRecMLAnalyzer.getExpressionFromID(m_pRecMLAnalyzer.getPrintEquationID(it));
			pProgram.addColumn(it, it, "inner".equals(getLoopLabel(pExpression, strInnermost))
					? hashName.get(pExpression.getExpInfo("derivedvar")) : it);
		}

		HashSet<String> setSimulDone = new HashSet<String>();
		for (MathExpression it : m_pRecMLAnalyzer.getAllMathExressions()) {
			Vector<MathExpression> vecStatement = new Vector<MathExpression>();
			String strSimul = it.getExpInfo("simul");
			// A simul group is emitted once, when its first member is met. Later members yield an
			// empty list and are skipped, and the whole group is placed by the labels of that
			// first member.
			if (strSimul == null)
				vecStatement.add(it);
			else if (setSimulDone.add(strSimul))
				vecStatement.addAll(m_pRecMLAnalyzer.getSimulEquationList().get(Integer.parseInt(strSimul.trim())));
			for (int i = 0; i < vecStatement.size(); i++) {
				// The clones are renamed to program variable names, so the analyzer's expressions
				// are not renamed.
				vecStatement.set(i, vecStatement.get(i).clone());
				vecStatement.get(i).renameVariables(hashName);
			}
			if (vecStatement.isEmpty())
				continue;
			int nDepth = 0;
			// nDepth counts the leading loops, from the outside, for which the expression is
			// inner. With indices n and m, loopstruct "n:inner m:pre" gives depth 1 and label pre,
			// so the statement goes before loop m inside loop n.
			while (nDepth < vecIndex.size() && "inner".equals(getLoopLabel(it, vecIndex.get(nDepth))))
				nDepth++;
			// Being inner for every loop means the body of the innermost loop, at depth nDepth -
			// 1.
			String strLabel = (nDepth < vecIndex.size()) ? getLoopLabel(it, vecIndex.get(nDepth)) : "inner";
			if ("loopcond".equals(strLabel))
				pProgram.setCondition(nDepth, vecStatement.get(0));
			else if ("inner".equals(strLabel))
				pProgram.addStatement(SyntaxProgram.PART_LOOP, nDepth - 1, vecStatement);
			else if ("final".equals(strLabel) || "post".equals(strLabel))
				pProgram.addStatement(SyntaxProgram.PART_POST, nDepth, vecStatement);
			else
				pProgram.addStatement(SyntaxProgram.PART_PRE, nDepth, vecStatement);
		}
		// This is checked only after all placements, because any expression may supply a loop's
		// condition.
		for (int i = 0; i < vecIndex.size(); i++) {
			if (!pProgram.hasCondition(i))
				throw new TranslateException("ProgramGenerator", "getSyntaxProgram", "no loop condition for " + vecIndex.get(i));
		}
		return pProgram;
	}

	/**
	 * getVariableName()
	 * @param hashCarryDepth 次の値の変数 → それを移すループの深さ (加える)
	 * @return インスタンス名のプログラムでの変数名
	 * @throws TranslateException 添字が 整数, ループインデックス, ( インデックス + 1 ) (最後の添字だけ) のどれでもない
	 */
	private static String getVariableName(String strInstance, Vector<String> vecIndex,
			HashMap<String, Integer> hashCarryDepth) throws TranslateException {
		int nBracket = strInstance.indexOf('[');
		if (nBracket < 0)
			return strInstance;
		// The text between the first [ and the last character is split into indices with spaces
		// removed, so x[n][(m + 1)] gives n and (m+1).
		String[] strElement = strInstance.substring(nBracket + 1, strInstance.length() - 1).replace(" ", "").split("\\]\\[");
		for (int i = 0; i < strElement.length; i++) {
			if (vecIndex.contains(strElement[i]) || strElement[i].matches("\\d+"))
				continue;
			// Only the exact form (i+1) is reduced to i. Anything else, such as (n+2), stays as it
			// is and fails the next check, as does (n+1) in any position but the last.
			String strIndex = strElement[i].replaceAll("^\\((\\w+)\\+1\\)$", "$1");
			if (i < strElement.length - 1 || !vecIndex.contains(strIndex))
				throw new TranslateException("ProgramGenerator", "getVariableName", "unsupported element : " + strInstance);
			// With indices n and m, x[n][(m+1)] becomes x__next, carried at depth 1.
			hashCarryDepth.put(strInstance.substring(0, nBracket) + NEXT_SUFFIX, vecIndex.indexOf(strIndex));
			return strInstance.substring(0, nBracket) + NEXT_SUFFIX;
		}
		return strInstance.substring(0, nBracket);
	}

	// loopstruct ("n:inner m:pre") のインデックスのラベル, 無ければ null
	private static String getLoopLabel(MathExpression pExpression, String strIndex) {
		String strLoopStruct = pExpression.getExpInfo("loopstruct");
		// With loopstruct "n:inner m:pre", index m gives pre. A missing loopstruct or index gives
		// null.
		for (String it : (strLoopStruct == null) ? new String[0] : strLoopStruct.trim().split("\\s+")) {
			if (it.startsWith(strIndex + ":"))
				return it.substring(strIndex.length() + 1);
		}
		return null;
	}

	/**
	 * getBaseName()
	 * @return パスのファイル名から最後の拡張子を除いたもの (fhn.c → fhn)
	 */
	protected static String getBaseName(String strPath) {
		String strName = new File(strPath).getName();
		// A dot at position 0 is not taken as an extension, so .fhn stays whole, while a.b.c gives
		// a.b.
		return (strName.lastIndexOf('.') > 0) ? strName.substring(0, strName.lastIndexOf('.')) : strName;
	}
}
