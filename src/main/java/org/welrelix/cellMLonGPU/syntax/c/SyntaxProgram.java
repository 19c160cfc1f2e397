package org.welrelix.cellMLonGPU.syntax.c;

import java.util.Vector;

import org.welrelix.cellMLonGPU.exception.MathException;
import org.welrelix.cellMLonGPU.mathML.MathExpression;

/**
 * シミュレーションプログラム 1つ : 変数, ループの前・中・後の式, ループの継続条件, CSV の列
 * toLegalString() が C のソースにする. プログラムは CSV (ループインデックス, 出力変数) を
 * ループの前に1行, ループを1回まわるごとに1行書き, 最後に end と書く
 * 式の並び 1つ (Vector) は 1つの式, または反復して解く連立の式
 */
public class SyntaxProgram {
	public static final int PART_PRE = 0;
	public static final int PART_LOOP = 1;
	public static final int PART_POST = 2;
	// 連立の式を反復する回数
	protected static final int SIMUL_ITERATION = 100;

	protected String m_strDataFileName;
	protected String m_strLoopIndex;
	// {変数名, 定数の値 (定数でなければ null)}
	protected Vector<String[]> m_vecVariable;
	// {列名, ループの前の行の変数, 各回の行の変数}
	protected Vector<String[]> m_vecColumn;
	// ループの前・中・後の式
	protected Vector<Vector<Vector<MathExpression>>> m_vecStatement;
	protected MathExpression m_pCondition;
	// {今の値の変数, 次の値の変数} : 各回の終わりに次の値を今の値へ移す
	protected Vector<String[]> m_vecCarry;

	public SyntaxProgram() {
		m_vecVariable = new Vector<String[]>();
		m_vecColumn = new Vector<String[]>();
		m_vecStatement = new Vector<Vector<Vector<MathExpression>>>();
		for (int i = PART_PRE; i <= PART_POST; i++)
			m_vecStatement.add(new Vector<Vector<MathExpression>>());
		m_vecCarry = new Vector<String[]>();
	}

	public void setDataFileName(String strDataFileName) {
		m_strDataFileName = strDataFileName;
	}

	public void setLoopIndex(String strLoopIndex) {
		m_strLoopIndex = strLoopIndex;
	}

	/**
	 * addVariable()
	 * @param strValue 定数の値, 定数でなければ null (初期値 0)
	 */
	public void addVariable(String strName, String strValue) {
		m_vecVariable.add(new String[] { strName, strValue });
	}

	/**
	 * addColumn()
	 * @param strFirstRow ループの前の行に書く変数
	 * @param strRow 各回の行に書く変数
	 */
	public void addColumn(String strName, String strFirstRow, String strRow) {
		m_vecColumn.add(new String[] { strName, strFirstRow, strRow });
	}

	/**
	 * addStatement()
	 * @param nPart PART_PRE, PART_LOOP, PART_POST
	 * @param vecExpression 式 1つ, または反復して解く連立の式
	 */
	public void addStatement(int nPart, Vector<MathExpression> vecExpression) {
		m_vecStatement.get(nPart).add(vecExpression);
	}

	public void setCondition(MathExpression pCondition) {
		m_pCondition = pCondition;
	}

	public void addCarry(String strCurrent, String strNext) {
		m_vecCarry.add(new String[] { strCurrent, strNext });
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
		bf.append("\tint " + m_strLoopIndex + " = 0;\n");
		for (String[] it : m_vecVariable)
			bf.append("\t" + (it[1] == null ? "double " + it[0] + " = 0.0;\n" : "const double " + it[0] + " = " + it[1] + ";\n"));
		bf.append("\tFILE *fp = fopen(\"" + m_strDataFileName + "\", \"w\");\n");
		bf.append("\tif (fp == NULL) {\n\t\tperror(\"" + m_strDataFileName + "\");\n\t\treturn 1;\n\t}\n");
		bf.append("\tfprintf(fp, \"" + getHeader() + "\\n\");\n");
		bf.append(getStatements(PART_PRE, "\t", false));
		bf.append(getRow(1, "0", "\t"));
		bf.append("\tfor (" + m_strLoopIndex + " = 0; ; " + m_strLoopIndex + "++) {\n");
		bf.append(getStatements(PART_LOOP, "\t\t", false));
		bf.append(getRow(2, m_strLoopIndex + " + 1", "\t\t"));
		bf.append("\t\tif (!(" + m_pCondition.toLegalString() + "))\n\t\t\tbreak;\n");
		for (String[] it : m_vecCarry)
			bf.append("\t\t" + it[0] + " = " + it[1] + ";\n");
		bf.append("\t}\n");
		bf.append(getStatements(PART_POST, "\t", false));
		bf.append("\tfprintf(fp, \"end\\n\");\n\tfclose(fp);\n\treturn 0;\n}\n");
		return bf.toString();
	}

	// CSV の1行 (nRow : 1 ループの前, 2 各回)
	private String getRow(int nRow, String strIndexValue, String strIndent) {
		StringBuffer bf = new StringBuffer(strIndent + "fprintf(fp, \"%d\", " + strIndexValue + ");\n");
		for (String[] it : m_vecColumn)
			bf.append(strIndent + "print_value(fp, " + it[nRow] + ");\n");
		return bf.append(strIndent + "fprintf(fp, \"\\n\");\n" + strIndent + "fflush(fp);\n").toString();
	}

	protected String getHeader() {
		StringBuffer bf = new StringBuffer(m_strLoopIndex);
		for (String[] it : m_vecColumn)
			bf.append("," + it[0]);
		return bf.toString();
	}

	/**
	 * 式の文 (連立の式は SIMUL_ITERATION 回反復する)
	 * @param bJava Java 表記なら true
	 */
	protected String getStatements(int nPart, String strIndent, boolean bJava) throws MathException {
		StringBuffer bf = new StringBuffer();
		for (Vector<MathExpression> it : m_vecStatement.get(nPart)) {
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
