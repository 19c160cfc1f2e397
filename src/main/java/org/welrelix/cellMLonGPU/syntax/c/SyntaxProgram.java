/*
 * Gathers the parts of a simulation program through add and set calls and prints them as one C
 * main function. Loops must be added with addLoopIndex, outermost first, before statements,
 * conditions or carries refer to them by depth. Every loop needs a condition before printing, and
 * at least one loop must exist. getLoop recurses from depth 0: pre statements, an unbounded for
 * loop holding the next level (or the body and a CSV row), carries, a break on a false condition,
 * then post statements. The helpers are protected so a subclass can print another language from
 * the same structure.
 */
package org.welrelix.cellMLonGPU.syntax.c;

import java.util.Vector;

import org.welrelix.cellMLonGPU.exception.MathException;
import org.welrelix.cellMLonGPU.mathML.MathExpression;

/**
 * シミュレーションプログラム 1つ : 変数, 入れ子のループ (外側から順に) とその前・後の式, 継続条件, 一番内側のループの式, CSV の列
 * toLegalString() が C のソースにする. プログラムは CSV (ループインデックス, 出力変数) を
 * 一番内側のループの前に1行, そのループを1回まわるごとに1行書き, 最後に end と書く
 * 式の並び 1つ (Vector) は 1つの式, または反復して解く連立の式
 * 各回の終わりに次の値を今の値へ移してから継続条件を調べる : 条件の x[n] は次の回の値を見る
 */
public class SyntaxProgram {
	public static final int PART_PRE = 0;
	public static final int PART_LOOP = 1;
	public static final int PART_POST = 2;
	// 連立の式を反復する回数
	protected static final int SIMUL_ITERATION = 100;

	/**
	 * ループ 1つ : インデックス, ループの前・後の式, 継続条件,
	 * {今の値の変数, 次の値の変数} (各回の終わりに次の値を今の値へ移す)
	 */
	protected static class Loop {
		public String strIndex;
		Vector<Vector<MathExpression>> vecPre = new Vector<Vector<MathExpression>>();
		Vector<Vector<MathExpression>> vecPost = new Vector<Vector<MathExpression>>();
		MathExpression pCondition;
		/**
		 * Carries are emitted after the body and before the condition test.
		 */
		Vector<String[]> vecCarry = new Vector<String[]>();
	}

	/**
	 * Inserted into the generated fopen call as a C string literal.
	 */
	protected String m_strDataFileName;
	// ループ (外側から順に)
	protected Vector<Loop> m_vecLoop;
	// {変数名, 定数の値 (定数でなければ null)}
	protected Vector<String[]> m_vecVariable;
	// {列名, 一番内側のループの前の行の変数, 各回の行の変数}
	protected Vector<String[]> m_vecColumn;
	// 一番内側のループの中の式
	protected Vector<Vector<MathExpression>> m_vecBody;

	public SyntaxProgram() {
		m_vecLoop = new Vector<Loop>();
		m_vecVariable = new Vector<String[]>();
		m_vecColumn = new Vector<String[]>();
		m_vecBody = new Vector<Vector<MathExpression>>();
	}

	public void setDataFileName(String strDataFileName) {
		m_strDataFileName = strDataFileName;
	}

	/**
	 * addLoopIndex()
	 * 1つ内側のループを加える
	 */
	public void addLoopIndex(String strLoopIndex) {
		// A loop's depth is its insertion position, so the first call is depth 0.
		m_vecLoop.add(new Loop());
		m_vecLoop.lastElement().strIndex = strLoopIndex;
	}

	/**
	 * addVariable()
	 * @param strValue 定数の値, 定数でなければ null (初期値 0)
	 */
	public void addVariable(String strName, String strValue) {
		// A null value yields a mutable double starting at 0.0. Any other value yields a const
		// with the text inserted as given.
		m_vecVariable.add(new String[] { strName, strValue });
	}

	/**
	 * addColumn()
	 * @param strFirstRow 一番内側のループの前の行に書く変数
	 * @param strRow 各回の行に書く変数
	 */
	public void addColumn(String strName, String strFirstRow, String strRow) {
		m_vecColumn.add(new String[] { strName, strFirstRow, strRow });
	}

	/**
	 * addStatement()
	 * @param nPart PART_PRE, PART_POST (ループ nDepth の前, 後), PART_LOOP (一番内側のループの中)
	 * @param nDepth ループの深さ (一番外側が 0)
	 * @param vecExpression 式 1つ, または反復して解く連立の式
	 */
	public void addStatement(int nPart, int nDepth, Vector<MathExpression> vecExpression) {
		// nDepth is ignored for PART_LOOP. For the other parts it must name an existing loop.
		if (nPart == PART_LOOP)
			m_vecBody.add(vecExpression);
		else
			(nPart == PART_PRE ? m_vecLoop.get(nDepth).vecPre : m_vecLoop.get(nDepth).vecPost).add(vecExpression);
	}

	public void setCondition(int nDepth, MathExpression pCondition) {
		m_vecLoop.get(nDepth).pCondition = pCondition;
	}

	public boolean hasCondition(int nDepth) {
		return m_vecLoop.get(nDepth).pCondition != null;
	}

	public void addCarry(int nDepth, String strCurrent, String strNext) {
		m_vecLoop.get(nDepth).vecCarry.add(new String[] { strCurrent, strNext });
	}

	public String toLegalString() throws MathException {
		StringBuffer bf = new StringBuffer();
		bf.append("#include <stdio.h>\n#include <math.h>\n\n");
		bf.append("/* one CSV value: NaN and Infinity as the CSV reader reads them */\n");
		bf.append("static void print_value(FILE *fp, double value)\n{\n");
		bf.append("\tif (isnan(value))\n\t\tfprintf(fp, \",NaN\");\n");
		bf.append("\telse if (isinf(value))\n\t\tfprintf(fp, value > 0 ? \",Infinity\" : \",-Infinity\");\n");
		bf.append("\telse\n\t\tfprintf(fp, \",%.15g\", value);\n}\n\n");
		bf.append("int main(void)\n{\n");
		// All indices and variables are declared at the top of main, before the file is opened.
		for (Loop it : m_vecLoop)
			bf.append("\tint " + it.strIndex + " = 0;\n");
		for (String[] it : m_vecVariable)
			bf.append("\t" + (it[1] == null ? "double " + it[0] + " = 0.0;\n" : "const double " + it[0] + " = " + it[1] + ";\n"));
		bf.append("\tFILE *fp = fopen(\"" + m_strDataFileName + "\", \"w\");\n");
		// If the file cannot be opened, the program prints the reason and exits with status 1.
		bf.append("\tif (fp == NULL) {\n\t\tperror(\"" + m_strDataFileName + "\");\n\t\treturn 1;\n\t}\n");
		bf.append("\tfprintf(fp, \"" + getHeader() + "\\n\");\n");
		bf.append(getLoop(0, "\t", false));
		bf.append("\tfprintf(fp, \"end\\n\");\n\tfclose(fp);\n\treturn 0;\n}\n");
		return bf.toString();
	}

	/**
	 * ループ nDepth とその前・後の式 (一番内側のループでは, その前と各回に CSV の行を書く)
	 * @param bJava Java 表記なら true
	 */
	protected String getLoop(int nDepth, String strIndent, boolean bJava) throws MathException {
		Loop loop = m_vecLoop.get(nDepth);
		// With a single loop, depth 0 is also the innermost.
		boolean bInnermost = (nDepth == m_vecLoop.size() - 1);
		StringBuffer bf = new StringBuffer(getStatements(loop.vecPre, strIndent, bJava));
		if (bInnermost)
			bf.append(getRow(1, getIndexValues("0"), strIndent));
		// The loop has no bound and ends only through the break below.
		bf.append(strIndent + "for (" + loop.strIndex + " = 0; ; " + loop.strIndex + "++) {\n");
		if (bInnermost) {
			bf.append(getStatements(m_vecBody, strIndent + "\t", bJava));
			// The row after pass k shows k + 1, following the first row's 0. In Java the sum is
			// parenthesised so the string concatenation in getRow adds rather than appends digits.
			bf.append(getRow(2, getIndexValues(bJava ? "(" + loop.strIndex + " + 1)" : loop.strIndex + " + 1"), strIndent + "\t"));
		} else
			bf.append(getLoop(nDepth + 1, strIndent + "\t", bJava));
		// Moving next values into current names before the test lets the condition see next-step
		// values.
		for (String[] it : loop.vecCarry)
			bf.append(strIndent + "\t" + it[0] + " = " + it[1] + ";\n");
		bf.append(strIndent + "\tif (!(" + (bJava ? loop.pCondition.toLegalJavaString() : loop.pCondition.toLegalString())
				+ "))\n" + strIndent + "\t\tbreak;\n");
		bf.append(strIndent + "}\n");
		// Post statements follow the closed loop, at the same indentation as the pre statements.
		return bf.append(getStatements(loop.vecPost, strIndent, bJava)).toString();
	}

	// 行のループインデックスの値 : 外側のループは今の値, 一番内側は strInnermost
	protected Vector<String> getIndexValues(String strInnermost) {
		Vector<String> vecValue = new Vector<String>();
		for (Loop it : m_vecLoop)
			vecValue.add(it.strIndex);
		// Overwrites the last entry. With no loops this index is -1 and set throws.
		vecValue.set(vecValue.size() - 1, strInnermost);
		return vecValue;
	}

	// CSV の1行 (nRow : 1 一番内側のループの前, 2 各回)
	protected String getRow(int nRow, Vector<String> vecIndexValue, String strIndent) {
		// For example, indices n and m on a pass give format "%d,%d" with arguments "n, m + 1".
		// With one index, repeat(0) leaves just "%d".
		StringBuffer bf = new StringBuffer(strIndent + "fprintf(fp, \"" + "%d,".repeat(vecIndexValue.size() - 1) + "%d\", "
				+ String.join(", ", vecIndexValue) + ");\n");
		for (String[] it : m_vecColumn)
			bf.append(strIndent + "print_value(fp, " + it[nRow] + ");\n");
		// Flushing after every row keeps rows already written if the program stops early.
		return bf.append(strIndent + "fprintf(fp, \"\\n\");\n" + strIndent + "fflush(fp);\n").toString();
	}

	protected String getHeader() {
		StringBuffer bf = new StringBuffer();
		for (Loop it : m_vecLoop)
			bf.append((bf.length() == 0 ? "" : ",") + it.strIndex);
		for (String[] it : m_vecColumn)
			bf.append("," + it[0]);
		return bf.toString();
	}

	/**
	 * 式の文 (連立の式は SIMUL_ITERATION 回反復する)
	 * @param bJava Java 表記なら true
	 */
	protected String getStatements(Vector<Vector<MathExpression>> vecStatement, String strIndent, boolean bJava)
			throws MathException {
		StringBuffer bf = new StringBuffer();
		for (Vector<MathExpression> it : vecStatement) {
			// Groups of two or more expressions run SIMUL_ITERATION passes in a fixed loop. A
			// single expression is emitted once with no wrapper.
			String strIn = (it.size() > 1) ? strIndent + "\t" : strIndent;
			if (it.size() > 1)
				bf.append(strIndent + "for (int iteration = 0; iteration < " + SIMUL_ITERATION + "; iteration++) {\n");
			for (MathExpression exp : it)
				bf.append(strIn + (bJava ? exp.toLegalJavaString() : exp.toLegalString()).trim() + ";\n");
			if (it.size() > 1)
				bf.append(strIndent + "}\n");
		}
		return bf.toString();
	}
}
