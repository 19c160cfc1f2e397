package org.welrelix.cellMLonGPU.generator;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Vector;

import org.welrelix.cellMLonGPU.exception.MathException;
import org.welrelix.cellMLonGPU.exception.TranslateException;
import org.welrelix.cellMLonGPU.mathML.MathExpression;
import org.welrelix.cellMLonGPU.mathML.Math_ci;
import org.welrelix.cellMLonGPU.parser.RecMLAnalyzer;
import org.welrelix.cellMLonGPU.syntax.c.SyntaxProgram;

/**
 * StructuredRecML (RecMLAnalyzer, 式は割り当てられた変数について解いた形) からシミュレーションプログラムを組み立てる
 * ループ (loopstruct のラベル) : initend, init, pre とラベルの無い式はループの前, inner はループの中,
 * loopcond は継続条件, final, post はループの後. 連立の式 (simul) はまとめて反復する.
 * 配列要素は2つの変数になる : x[0], x[n] → x, x[ ( n + 1 ) ] → x__next (各回の終わりに x へ移す)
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
	 * @throws TranslateException ループインデックスが1つでない, 継続条件が無い, 扱えない配列要素がある
	 */
	public SyntaxProgram getSyntaxProgram() throws MathException, TranslateException {
		SyntaxProgram pProgram = createSyntaxProgram();
		if (m_pRecMLAnalyzer.getM_HashMapIndexList().size() != 1)
			throw new TranslateException("ProgramGenerator", "getSyntaxProgram", "one loop index is supported");
		String strIndex = m_pRecMLAnalyzer.getM_HashMapIndexList().get(0);
		pProgram.setLoopIndex(strIndex);
		pProgram.setDataFileName(m_strDataFileName);

		// インスタンス名 → プログラムの変数名
		LinkedHashSet<String> setInstance = new LinkedHashSet<String>();
		for (MathExpression it : m_pRecMLAnalyzer.getAllMathExressions())
			it.getRootFactor().traverse(pFactor -> {
				if (pFactor instanceof Math_ci)
					setInstance.add(((Math_ci) pFactor).toLegalString());
			});
		HashMap<String, String> hashName = new HashMap<String, String>();
		LinkedHashSet<String> setVariable = new LinkedHashSet<String>();
		for (String it : setInstance) {
			hashName.put(it, getVariableName(it, strIndex));
			if (hashName.get(it).endsWith(NEXT_SUFFIX))
				setVariable.add(hashName.get(it).substring(0, hashName.get(it).length() - NEXT_SUFFIX.length()));
			setVariable.add(hashName.get(it));
		}
		setVariable.addAll(m_pRecMLAnalyzer.getPrintVariables());
		setVariable.remove(strIndex);
		for (String[] it : m_pRecMLAnalyzer.getVariables()) {
			if ("constvar".equals(it[1])) {
				pProgram.addVariable(it[0], it[2]);
				setVariable.remove(it[0]);
			}
		}
		for (String it : setVariable) {
			pProgram.addVariable(it, null);
			if (it.endsWith(NEXT_SUFFIX))
				pProgram.addCarry(it.substring(0, it.length() - NEXT_SUFFIX.length()), it);
		}
		for (String it : m_pRecMLAnalyzer.getPrintVariables()) {
			MathExpression pExpression = m_pRecMLAnalyzer.getExpressionFromID(m_pRecMLAnalyzer.getPrintEquationID(it));
			pProgram.addColumn(it, it, hashName.get(pExpression.getExpInfo("derivedvar")));
		}

		HashSet<String> setSimulDone = new HashSet<String>();
		boolean bCondition = false;
		for (MathExpression it : m_pRecMLAnalyzer.getAllMathExressions()) {
			Vector<MathExpression> vecStatement = new Vector<MathExpression>();
			String strSimul = it.getExpInfo("simul");
			if (strSimul == null)
				vecStatement.add(it);
			else if (setSimulDone.add(strSimul))
				vecStatement.addAll(m_pRecMLAnalyzer.getSimulEquationList().get(Integer.parseInt(strSimul.trim())));
			for (int i = 0; i < vecStatement.size(); i++) {
				vecStatement.set(i, vecStatement.get(i).clone());
				vecStatement.get(i).renameVariables(hashName);
			}
			String strLabel = getLoopLabel(it, strIndex);
			if (vecStatement.isEmpty())
				continue;
			if ("loopcond".equals(strLabel)) {
				pProgram.setCondition(vecStatement.get(0));
				bCondition = true;
			} else if ("inner".equals(strLabel))
				pProgram.addStatement(SyntaxProgram.PART_LOOP, vecStatement);
			else if ("final".equals(strLabel) || "post".equals(strLabel))
				pProgram.addStatement(SyntaxProgram.PART_POST, vecStatement);
			else
				pProgram.addStatement(SyntaxProgram.PART_PRE, vecStatement);
		}
		if (!bCondition)
			throw new TranslateException("ProgramGenerator", "getSyntaxProgram", "no loop condition for " + strIndex);
		return pProgram;
	}

	/**
	 * getVariableName()
	 * @return インスタンス名のプログラムでの変数名
	 * @throws TranslateException 添字が 整数, ループインデックス, ( インデックス + 1 ) のどれでもない
	 */
	private static String getVariableName(String strInstance, String strIndex) throws TranslateException {
		int nBracket = strInstance.indexOf('[');
		if (nBracket < 0)
			return strInstance;
		String strElement = strInstance.substring(nBracket).replace(" ", "");
		if (strElement.equals("[" + strIndex + "]") || strElement.matches("\\[\\d+\\]"))
			return strInstance.substring(0, nBracket);
		if (strElement.equals("[(" + strIndex + "+1)]"))
			return strInstance.substring(0, nBracket) + NEXT_SUFFIX;
		throw new TranslateException("ProgramGenerator", "getVariableName", "unsupported element : " + strInstance);
	}

	// loopstruct ("n:inner m:pre") のインデックスのラベル, 無ければ null
	private static String getLoopLabel(MathExpression pExpression, String strIndex) {
		String strLoopStruct = pExpression.getExpInfo("loopstruct");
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
		return (strName.lastIndexOf('.') > 0) ? strName.substring(0, strName.lastIndexOf('.')) : strName;
	}
}
