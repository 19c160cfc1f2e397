/*
 * Prints the same program structure as the C form, but as a Java class whose main writes the CSV
 * through a PrintWriter. It reuses the inherited getLoop with bJava set, which selects the Java
 * renderings of expressions and conditions. getRow is overridden so each row is a single println
 * concatenation. The generated value helper formats numbers like the C side's %.15g.
 */
package org.welrelix.cellMLonGPU.syntax.java;

import java.util.Vector;

import org.welrelix.cellMLonGPU.exception.MathException;
import org.welrelix.cellMLonGPU.syntax.c.SyntaxProgram;

/**
 * シミュレーションプログラム 1つ (SyntaxProgram と同じ構成) の Java のソース : public class 1つ
 */
public class JavaSyntaxProgram extends SyntaxProgram {
	private String m_strClassName;

	public JavaSyntaxProgram(String strClassName) {
		super();
		m_strClassName = strClassName;
	}

	public String toLegalJavaString() throws MathException {
		StringBuffer bf = new StringBuffer();
		bf.append("import java.io.FileWriter;\nimport java.io.IOException;\nimport java.io.PrintWriter;\n");
		bf.append("import java.math.BigDecimal;\nimport java.math.MathContext;\n\n");
		bf.append("public class " + m_strClassName + " {\n\n");
		bf.append("\t// one CSV value with 15 significant digits, as C's %.15g\n");
		bf.append("\tprivate static String value(double value) {\n");
		// NaN and the infinities print as NaN, Infinity and -Infinity, the same text the C helper
		// writes.
		bf.append("\t\tif (Double.isNaN(value) || Double.isInfinite(value))\n\t\t\treturn String.valueOf(value);\n");
		// new BigDecimal(double) takes the exact binary value, which is then rounded to 15
		// significant digits. For example, 0.1 becomes 0.1 after stripping zeros.
		bf.append("\t\tBigDecimal decimal = new BigDecimal(value).round(new MathContext(15)).stripTrailingZeros();\n");
		// A negative scale marks trailing zeros of a whole number, and plain text is used only
		// when it fits in 15 digits. For example, 1200 becomes 12E2 (precision 2, scale -2, 2 -
		// (-2) = 4), so it prints as 1200.
		bf.append("\t\treturn (decimal.scale() < 0 && decimal.precision() - decimal.scale() <= 15) ? decimal.toPlainString()\n");
		bf.append("\t\t\t\t: decimal.toString();\n\t}\n\n");
		bf.append("\tpublic static void main(String[] args) throws IOException {\n");
		for (Loop it : m_vecLoop)
			bf.append("\t\tint " + it.strIndex + " = 0;\n");
		for (String[] it : m_vecVariable)
			bf.append("\t\t" + (it[1] == null ? "double " + it[0] + " = 0.0;\n" : "final double " + it[0] + " = " + it[1] + ";\n"));
		bf.append("\t\tPrintWriter out = new PrintWriter(new FileWriter(\"" + m_strDataFileName + "\"));\n");
		bf.append("\t\tout.println(\"" + getHeader() + "\");\n");
		bf.append(getLoop(0, "\t\t", true));
		bf.append("\t\tout.println(\"end\");\n\t\tout.close();\n\t}\n}\n");
		return bf.toString();
	}

	// CSV の1行 (nRow : 1 一番内側のループの前, 2 各回)
	protected String getRow(int nRow, Vector<String> vecIndexValue, String strIndent) {
		// For example, indices n and m with column V give out.println(n + "," + (m + 1) + "," +
		// value(V)).
		StringBuffer bf = new StringBuffer(strIndent + "out.println(" + String.join(" + \",\" + ", vecIndexValue));
		for (String[] it : m_vecColumn)
			bf.append(" + \",\" + value(" + it[nRow] + ")");
		return bf.append(");\n" + strIndent + "out.flush();\n").toString();
	}
}
