/*
 * Replays the last stage of WelreLixMain: a StructuredRecML text becomes a C or a Java program,
 * which is compiled and run, and its CSV is checked. analyze repeats generate's steps from the
 * parse through setSimulEquationList, and returns a RecMLAnalyzer that CommonProgramGenerator and
 * JavaProgramGenerator both read. c writes the C source into the temporary directory, compiles it
 * with gcc, runs it and returns fhn.csv. run starts every process in that same directory, so each
 * source, executable and CSV meet there. The tests need gcc on the path, and javac and java under
 * java.home.
 */
package org.welrelix.cellMLonGPU.generator;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.welrelix.cellMLonGPU.app.WelreLixMain;
import org.welrelix.cellMLonGPU.exception.TranslateException;
import org.welrelix.cellMLonGPU.mathML.MathExpression;
import org.welrelix.cellMLonGPU.mathML.MathFactory;
import org.welrelix.cellMLonGPU.mathML.MathMLDefinition;
import org.welrelix.cellMLonGPU.mathML.Math_ci;
import org.welrelix.cellMLonGPU.parser.RecMLAnalyzer;
import org.welrelix.cellMLonGPU.parser.XMLHandler;
import org.welrelix.cellMLonGPU.recML.SimpleRecMLStepTest;
import org.welrelix.cellMLonGPU.solver.LeftHandSideTransposition;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/** The last step of WelreLixMain: the StructuredRecML becomes a C or a Java program that writes the CSV. */
class ProgramGeneratorTest {

	/**
	 * JUnit makes a fresh directory for each test, so a CSV left by one test can never satisfy
	 * another.
	 */
	@TempDir
	Path dir;

	/** the steps of WelreLixMain.generate from the parse of the StructuredRecML to setSimulEquationList */
	static RecMLAnalyzer analyze(List<String> structured) throws Exception {
		// The SAX parser is created by its class name, so Xerces must be on the test classpath.
		XMLReader parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
		RecMLAnalyzer recMLAnalyzer = new RecMLAnalyzer();
		parser.setContentHandler(new XMLHandler(recMLAnalyzer));
		// The StructuredRecML lines are joined with newlines into one document before parsing.
		parser.parse(new InputSource(new StringReader(String.join("\n", structured))));
		// Selector indices are made integer and then the selectors are removed, before
		// createVariableTable, in the order generate uses.
		recMLAnalyzer.changeAllSelectorInteger();
		recMLAnalyzer.removeAllSelector();
		LeftHandSideTransposition lst = new LeftHandSideTransposition();
		recMLAnalyzer.createVariableTable();
		// Each matched pair holds an expression ID at 0 and a variable ID at 1. The equation is
		// transposed to solve for that variable, tagged with it, and stored back at the
		// expression's own location.
		for (Vector<Integer> pair : recMLAnalyzer.resultMaximumMatching) {
			MathExpression exp = recMLAnalyzer.getExpressionFromID(pair.get(0));
			Math_ci derivedVar = (Math_ci) MathFactory.createOperand(MathMLDefinition.eMathOperand.MOPD_CI,
					recMLAnalyzer.variableNameMap.get(pair.get(1)));
			MathExpression exp_new = lst.transporseExpression(exp, derivedVar);
			exp_new.setDerivedVariable(derivedVar);
			recMLAnalyzer.setM_vecMathExpression(recMLAnalyzer.getLocationFromID(pair.get(0)), exp_new);
		}
		// Each simultaneous group becomes a Vector, and every expression in it is tagged with the
		// group's index i.
		ArrayList<Vector<MathExpression>> simulEquationListRec = new ArrayList<Vector<MathExpression>>();
		for (int i = 0; i < recMLAnalyzer.simulEquationIDList.size(); i++) {
			Vector<MathExpression> simulEquSetRec = new Vector<MathExpression>();
			// The TreeSet lists a group's IDs in ascending order, whatever order
			// simulEquationIDList holds them in.
			for (Integer id : new TreeSet<Integer>(recMLAnalyzer.simulEquationIDList.get(i))) {
				recMLAnalyzer.getExpressionFromID(id).setSimulID(i);
				simulEquSetRec.add(recMLAnalyzer.getExpressionFromID(id));
			}
			simulEquationListRec.add(simulEquSetRec);
		}
		recMLAnalyzer.setSimulEquationList(simulEquationListRec);
		return recMLAnalyzer;
	}

	/**
	 * Merging stderr into stdout puts compiler or runtime errors in the failure message. Reading
	 * all output before waitFor keeps the child from blocking on a full pipe.
	 */
	void run(String... command) throws Exception {
		Process p = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor(), String.join(" ", command) + "\n" + out);
	}

	/** the -C branch of WelreLixMain, then gcc and the program; returns its CSV */
	List<String> c(RecMLAnalyzer recMLAnalyzer) throws Exception {
		// The generator is set up as the -C branch sets it: one element, and time from 0 to 400 in
		// steps of 0.01.
		CommonProgramGenerator generator = new CommonProgramGenerator(recMLAnalyzer);
		generator.setDataOutputFilename("fhn.c");
		generator.setElementNum(1);
		generator.setTimeParam(0.0, 400.0, 0.01);
		// toLegalString renders the whole program as C text.
		Files.writeString(dir.resolve("fhn.c"), generator.getSyntaxProgram().toLegalString());
		run("gcc", "-o", "fhn.exe", "fhn.c", "-lm");
		// The executable is called by its absolute path. The working directory is dir, so fhn.csv
		// is written there.
		run(dir.resolve("fhn.exe").toString());
		return Files.readAllLines(dir.resolve("fhn.csv"));
	}

	@Test
	void sampleInCAndInJavaWritesTheRowsOfTheSampleUntilTime400() throws Exception {
		// The sample RecML goes through the SimpleRecML step first, then through analyze.
		RecMLAnalyzer recMLAnalyzer = analyze(
				SimpleRecMLStepTest.structure(Files.readString(Path.of(SimpleRecMLStepTest.SAMPLE))));
		// The header names n, time, v and w. Time advances by 0.01 per row, from v = -1 and w = 1.
		List<String> first = Arrays.asList("n,cellml0_membrane_time_t,cellml0_membrane_v_x,cellml0_membrane_w_x",
				"0,0,-1,1", "1,0.01,-1.01166666666667,0.99912", "2,0.02,-1.02332316692901,0.998231229866667",
				"3,0.03,-1.03496666390284,0.997333703346009");
		List<String> csvC = c(recMLAnalyzer);
		assertEquals(first, csvC.subList(0, 5));

		JavaProgramGenerator generator = new JavaProgramGenerator(recMLAnalyzer, dir.resolve("fhn.java").toString());
		generator.setElementNum(1);
		generator.setTimeParam(0.0, 400.0, 0.01);
		Files.writeString(dir.resolve("fhn.java"), generator.getJavaSyntaxProgram().toLegalJavaString());
		run(Path.of(System.getProperty("java.home"), "bin", "javac").toString(), "fhn.java");
		// The C program's CSV is deleted, so the next read can only see a file the Java program
		// wrote.
		Files.delete(dir.resolve("fhn.csv"));
		run(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", ".", "fhn");
		List<String> csvJava = Files.readAllLines(dir.resolve("fhn.csv"));
		assertEquals(first, csvJava.subList(0, 5));

		assertEquals(csvC.size(), csvJava.size());
		// The header and the closing "end" line are skipped. Values must be exactly equal as
		// doubles, though their text may differ.
		for (int i = 1; i < csvC.size() - 1; i++) {
			String[] rowC = csvC.get(i).split(","), rowJava = csvJava.get(i).split(",");
			for (int j = 0; j < rowC.length; j++)
				assertEquals(Double.parseDouble(rowC[j]), Double.parseDouble(rowJava[j]), 0.0, "row " + i);
		}
		assertEquals("end", csvC.get(csvC.size() - 1));
		assertEquals("end", csvJava.get(csvJava.size() - 1));
		// Column 1 of the last data row is the time. The loop must stop at the first row reaching
		// 400, at most one step past it, with a little slack for rounding.
		double time = Double.parseDouble(csvC.get(csvC.size() - 2).split(",")[1]);
		assertTrue(time >= 400 && time < 400.01 + 1e-9, "last time " + time);
	}

	@Test
	void algebraicLoopIsIteratedInEachPassAndALoopWithoutConditionIsRefused() throws Exception {
		// With (?s), . also matches newlines. The lazy match removes only the num="7" condition,
		// so index m stays declared but has no loop condition.
		String twoIndices = SimpleRecMLStepTest.LOOP.replaceAll("(?s)<apply num=\"7\".*?</condition></apply>", "");
		// Generating a program with a step variable that has no condition must throw
		// TranslateException.
		assertThrows(TranslateException.class,
				() -> new CommonProgramGenerator(analyze(SimpleRecMLStepTest.structure(twoIndices))).getSyntaxProgram());
		// a = b + x, b = c / 2, c = 1 - a solved together: a = (1 + 2 x) / 3, x[n+1] = x[n] + a until x >= 3
		RecMLAnalyzer recMLAnalyzer = analyze(
				SimpleRecMLStepTest.structure(twoIndices.replace("<variable name=\"m\" type=\"stepvar\"/>", "")));
		List<String> csv = c(recMLAnalyzer);
		// With a = (1 + 2x) / 3: from 0, a = 1/3 gives 1/3; a = 5/9 gives 8/9; a = 25/27 gives
		// 49/27; a = 125/81 gives 272/81, which is at least 3, so the run stops after five rows.
		double[] x = { 0, 1.0 / 3, 8.0 / 9, 49.0 / 27, 272.0 / 81 };
		// The header is "n,x", and "end" follows right after the five data rows.
		assertEquals(Arrays.asList("n,x", "end"), Arrays.asList(csv.get(0), csv.get(x.length + 1)));
		for (int n = 0; n < x.length; n++) {
			assertEquals(n, Integer.parseInt(csv.get(n + 1).split(",")[0]));
			assertEquals(x[n], Double.parseDouble(csv.get(n + 1).split(",")[1]), 1e-12, "row " + n);
		}
	}

	@Test
	void parameterStudySampleRunsTheTimeCourseOnceForEachParameterValueInCAndInJava() throws Exception {
		String relml = "model/sample/fhn/fhn_param.relml";
		// The arguments are the language flag, the input format, the RelML file, the output
		// directory and the source name. The test then expects ps.c in dir.
		WelreLixMain.main(new String[] { "-C", "RelML", relml, dir.toString(), "ps.c" });
		run("gcc", "-o", "ps.exe", "ps.c", "-lm");
		run(dir.resolve("ps.exe").toString());
		// The C results are read now, because the Java run writes ps.csv to the same path.
		List<String> csv = Files.readAllLines(dir.resolve("ps.csv"));
		WelreLixMain.main(new String[] { "-J", "RelML", relml, dir.toString(), "ps.java" });
		run(Path.of(System.getProperty("java.home"), "bin", "javac").toString(), "ps.java");
		run(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", ".", "ps");
		List<String> csvJava = Files.readAllLines(dir.resolve("ps.csv"));

		assertEquals("m,n,cellml0_membrane_I_P,cellml0_membrane_time_t,cellml0_membrane_v_x,cellml0_membrane_w_x", csv.get(0));
		assertEquals(Arrays.asList(csv.size(), "end"), Arrays.asList(csvJava.size(), csv.get(csv.size() - 1)));
		// block m runs the time course from its first row with I = 0.3 + 0.1 m, until the time reaches 100
		int m = -1;
		for (int i = 1; i < csv.size() - 1; i++) {
			double[] row = Arrays.stream(csv.get(i).split(",")).mapToDouble(Double::parseDouble).toArray();
			// Column 1 is n, and n = 0 opens a new block. Every block but the first must follow a
			// row whose time is 100.0.
			if (row[1] == 0) {
				assertTrue(m < 0 || csv.get(i - 1).contains(",100.0"), csv.get(i - 1));
				// Array initializers evaluate left to right, so ++m runs before 0.3 + 0.1 * m. For
				// the first block this gives { 0, 0, 0.3, 0, -1, 1 }.
				assertArrayEquals(new double[] { ++m, 0, 0.3 + 0.1 * m, 0, -1, 1 }, row, 1e-12, "row " + i);
			}
			assertEquals(m, row[0], "row " + i);
			assertEquals(0.3 + 0.1 * m, row[2], 1e-12, "row " + i);
			if (row[1] == 1) // the first Euler step of v = -1, w = 1 with the block's I
				assertEquals(-1 + 0.01 * (row[2] - 5.0 / 3), row[4], 1e-12, "row " + i);
			// Each Java row must match the C row in the same place within 1e-9.
			assertArrayEquals(row, Arrays.stream(csvJava.get(i).split(",")).mapToDouble(Double::parseDouble).toArray(), 1e-9);
		}
		assertEquals(4, m);
	}
}
