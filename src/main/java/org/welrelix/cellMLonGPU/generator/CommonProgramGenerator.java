/*
 * Generates the C simulation program by supplying a plain SyntaxProgram to the shared assembly in
 * ProgramGenerator.
 */
package org.welrelix.cellMLonGPU.generator;

import org.welrelix.cellMLonGPU.exception.MathException;
import org.welrelix.cellMLonGPU.parser.RecMLAnalyzer;
import org.welrelix.cellMLonGPU.syntax.c.SyntaxProgram;

/**
 * C のシミュレーションプログラムの生成
 */
public class CommonProgramGenerator extends ProgramGenerator {

	public CommonProgramGenerator(RecMLAnalyzer pRecMLAnalyzer) throws MathException {
		super(pRecMLAnalyzer);
	}

	/**
	 * setDataOutputFilename()
	 * @param strFileName プログラムのファイル名 (fhn.c) : プログラムは作業ディレクトリに fhn.csv を書く
	 */
	public void setDataOutputFilename(String strFileName) {
		// Only the base name is kept, so out/fhn.c gives fhn.csv.
		m_strDataFileName = getBaseName(strFileName) + ".csv";
	}

	protected SyntaxProgram createSyntaxProgram() {
		return new SyntaxProgram();
	}
}
