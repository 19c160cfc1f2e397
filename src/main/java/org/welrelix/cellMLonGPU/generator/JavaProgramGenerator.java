/*
 * Generates the Java simulation program. The class name and the data file name both come from the
 * output path, and ProgramGenerator assembles the program into a JavaSyntaxProgram.
 */
package org.welrelix.cellMLonGPU.generator;

import org.welrelix.cellMLonGPU.exception.MathException;
import org.welrelix.cellMLonGPU.exception.TranslateException;
import org.welrelix.cellMLonGPU.parser.RecMLAnalyzer;
import org.welrelix.cellMLonGPU.syntax.c.SyntaxProgram;
import org.welrelix.cellMLonGPU.syntax.java.JavaSyntaxProgram;

/**
 * Java のシミュレーションプログラムの生成
 * クラス名はソースのファイル名 (fhn.java → fhn), プログラムは作業ディレクトリに fhn.csv を書く
 */
public class JavaProgramGenerator extends ProgramGenerator {
	private String m_strClassName;

	/**
	 * @param strPath 書き出すソースのパス
	 */
	public JavaProgramGenerator(RecMLAnalyzer pRecMLAnalyzer, String strPath) throws MathException {
		super(pRecMLAnalyzer);
		m_strClassName = getBaseName(strPath);
		m_strDataFileName = m_strClassName + ".csv";
	}

	protected SyntaxProgram createSyntaxProgram() {
		return new JavaSyntaxProgram(m_strClassName);
	}

	public JavaSyntaxProgram getJavaSyntaxProgram() throws MathException, TranslateException {
		// The cast holds because createSyntaxProgram here always returns a JavaSyntaxProgram.
		return (JavaSyntaxProgram) getSyntaxProgram();
	}
}
