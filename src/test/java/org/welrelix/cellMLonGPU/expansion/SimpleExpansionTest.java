/*
 * Runs the RelML expansion pipeline: parse the RelML, then each CellML file it lists, then its
 * TecML, and hand the three analyzers to SimpleExpansion. It then checks the resulting
 * SimpleRecML's equations, condition links, variables and print list, the writer's output against
 * a stored sample, the loop-structure labels of a two-loop scheme, and the errors raised for
 * schemes the RelML cannot fill. write() builds a small model, scheme and RelML in the temp
 * directory, and each test varies the extra correspondences.
 */
package org.welrelix.cellMLonGPU.expansion;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.welrelix.cellMLonGPU.exception.ExpandException;
import org.welrelix.cellMLonGPU.mathML.MathExpression;
import org.welrelix.cellMLonGPU.parser.CellMLAnalyzer;
import org.welrelix.cellMLonGPU.parser.RelMLAnalyzer;
import org.welrelix.cellMLonGPU.parser.SimpleRecML;
import org.welrelix.cellMLonGPU.parser.TecMLAnalyzer;
import org.welrelix.cellMLonGPU.parser.XMLAnalyzer;
import org.welrelix.cellMLonGPU.parser.XMLHandler;
import org.welrelix.cellMLonGPU.recML.SimpleRecMLStepTest;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

class SimpleExpansionTest {

	@TempDir
	Path dir;

	static void parse(XMLReader parser, String file, XMLAnalyzer analyzer) throws Exception {
		// One XMLReader is reused, so each file needs a new handler wrapping the analyzer it
		// should fill.
		parser.setContentHandler(new XMLHandler(analyzer));
		parser.parse(file);
	}

	/** the RelML job's steps in the order of WelreLixMain.java:198-225 */
	static SimpleRecML expand(String relml) throws Exception {
		// The Xerces SAX parser is chosen by class name, so Xerces must be on the classpath.
		XMLReader parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
		CellMLAnalyzer cellml = new CellMLAnalyzer();
		RelMLAnalyzer rel = new RelMLAnalyzer();
		TecMLAnalyzer tec = new TecMLAnalyzer();
		parse(parser, relml, rel);
		for (Map.Entry<String, String> it : rel.getFileAndSimpleNameCellMLSet().entrySet()) {
			// A single CellMLAnalyzer collects every model, so each file's name must be set before
			// that file is parsed.
			cellml.setCellMLFileName(it.getKey());
			parse(parser, it.getValue(), cellml);
		}
		// The TecML is parsed last, once all the CellML files have been read.
		parse(parser, rel.getFileNameTecML(), tec);
		return new SimpleExpansion(cellml, rel, tec).getSimpleRecML();
	}

	static String norm(String xml) {
		// Removes only the whitespace between tags, so indentation and line breaks do not matter
		// but the text inside elements still does.
		return xml.replaceAll(">\\s+<", "><").trim();
	}

	@Test
	void sampleExpandsToTheSimpleRecMLOfFormatsSection84() throws Exception {
		SimpleRecMLWriter writer = new SimpleRecMLWriter(expand("model/sample/fhn/fhn_Euler.relml"));
		writer.createSimpleRecML();
		String expected = Files.readString(Path.of(SimpleRecMLStepTest.SAMPLE));
		assertEquals(norm(expected), norm(String.join("\n", writer.getSimpleRecML())));
	}

	@Test
	void parameterSampleTakesTheParameterIntoTheODEAndTheRelMLRangesAndIsLabelledForBothLoops() throws Exception {
		SimpleRecML simple = expand("model/sample/fhn/fhn_param.relml");
		List<String> eqs = equations(simple);
		// Each line is formatted as id, condref, then the equation. An equation with no condition
		// link shows "null".
		assertEquals("0 null cellml0_membrane_I_P[0.0] = 0.3", eqs.get(0));
		assertTrue(eqs.get(4).endsWith(" - cellml0_membrane_w_x[m][n] )  + cellml0_membrane_I_P[m] ) "), eqs.get(4));
		// Condition equations point to the equation that follows their loop, so equation 9 refers
		// to 10 and equation 13 to 14.
		assertEquals("9 10  ( cellml0_membrane_time_t[m][n] <= 100.0 ) ", eqs.get(9));
		assertEquals("12 null cellml0_membrane_I_P[ ( m + 1.0 ) ] =  ( 0.3 +  (  ( m + 1.0 )  * 0.1 )  ) ", eqs.get(12));
		assertEquals("13 14  ( cellml0_membrane_I_P[m] <= 0.7 ) ", eqs.get(13));
		assertFalse(simple.getVariables().containsKey("cellml0_membrane_I_k"));

		SimpleRecMLWriter writer = new SimpleRecMLWriter(simple);
		writer.createSimpleRecML();
		// applies is keyed by equation ID, and the test treats its key order as the order of the
		// equations in the structured output.
		Map<Integer, MathExpression> applies = SimpleRecMLStepTest
				.applies(SimpleRecMLStepTest.structure(String.join("\n", writer.getSimpleRecML())));
		// P[0]; t, v, w at n = 0; the Euler step; the condition of n; v, w at the end of n; P[m+1]; the condition of m; P at the end of m
		String[] labels = { "m:initend", "m:inner n:initend", "m:inner n:initend", "m:inner n:initend", "m:inner n:inner",
				"m:inner n:inner", "m:inner n:inner", "m:inner n:inner", "m:inner n:inner", "m:inner n:loopcond",
				"m:inner n:final", "m:inner n:final", "m:inner", "m:loopcond", "m:final" };
		// labels is indexed by ID, with one entry for each of the 15 equations, 0 to 14.
		for (MathExpression e : applies.values())
			assertEquals(labels[e.getExID()], e.getExpInfo("loopstruct"), "equation " + e.getExID());
		// The derived-variable text writes the step as "1", while the equation text above writes
		// it as "1.0".
		assertEquals("cellml0_membrane_I_P[ ( m + 1 ) ]", applies.get(12).getExpInfo("derivedvar"));
		List<Integer> order = new ArrayList<Integer>(applies.keySet());
		// Equation 0 comes first and equation 14 sits at position 12. Positions 1 to 3 hold
		// equations 1 to 3 in any order, the five inner equations come before the final equations
		// 10 and 11, and the last two positions hold the conditions 9 and 13.
		assertEquals(Arrays.asList(0, 14), Arrays.asList(order.get(0), order.get(12)));
		assertTrue(order.subList(1, 4).containsAll(Arrays.asList(1, 2, 3)), order.toString());
		for (int inner = 4; inner <= 8; inner++)
			assertTrue(order.indexOf(inner) < Math.min(order.indexOf(10), order.indexOf(11)), order.toString());
		assertTrue(order.subList(13, 15).containsAll(Arrays.asList(9, 13)), order.toString());
	}

	/** model m, component c-1: y' = -k g with the algebraic g = y time; an Euler scheme with temporal and constant members */
	String write(String relEntries) throws Exception {
		// The component name "c-1" appears in variable names as "c_1", so every expected name
		// starts with m_c_1_.
		Files.writeString(dir.resolve("m.cellml"), "<model xmlns=\"http://www.cellml.org/cellml/1.0#\" name=\"m\">"
				+ "<component name=\"c-1\"><variable name=\"time\"/><variable name=\"y\" initial_value=\"2\"/>"
				+ "<variable name=\"g\"/><variable name=\"k\" initial_value=\"0.5\"/>"
				+ "<math xmlns=\"http://www.w3.org/1998/Math/MathML\">"
				+ "<apply><eq/><apply><diff/><bvar><ci>time</ci></bvar><ci>y</ci></apply>"
				+ "<apply><minus/><apply><times/><ci>k</ci><ci>g</ci></apply></apply></apply>"
				+ "<apply><eq/><ci>g</ci><apply><times/><ci>y</ci><ci>time</ci></apply></apply></math></component></model>");
		// MathML for n + 1, reused in the scheme's update, condition and final equations.
		String n1 = "<apply><plus/><ci>n</ci><cn>1</cn></apply>";
		// The scheme: n is the step; t and x are recurrences; f is the derivative; x0 is the
		// initial value; xend is the output; z is temporal; p is constant. h has no class, so the
		// RelML must supply both its name and its value.
		Files.writeString(dir.resolve("s.tecml"), "<tecml><variable name=\"n\" type=\"stepvar\"/>"
				+ "<variable name=\"t\" type=\"recurvar\" class=\"time\" loopindex=\"n\"/>"
				+ "<variable name=\"x\" type=\"recurvar\" class=\"function\" loopindex=\"n\"/>"
				+ "<variable name=\"f\" type=\"arithvar\" class=\"derivative\" loopindex=\"n\"/>"
				+ "<variable name=\"x0\" type=\"constvar\" class=\"initial\" loopindex=\"n\"/>"
				+ "<variable name=\"xend\" type=\"outputvar\" class=\"end\" loopindex=\"n\"/>"
				+ "<variable name=\"z\" type=\"arithvar\" class=\"temporal\" loopindex=\"n\"/>"
				+ "<variable name=\"p\" type=\"constvar\" class=\"constant\" loopindex=\"n\"/>"
				+ "<variable name=\"h\" type=\"constvar\"/>"
				+ "<math xmlns=\"http://www.w3.org/1998/Math/MathML\">"
				+ "<apply num=\"0\" initend=\"n\"><eq/><apply><selector/><ci>t</ci><cn>0</cn></apply><cn>0</cn></apply>"
				+ "<apply num=\"1\" initend=\"n\"><eq/><apply><selector/><ci>x</ci><cn>0</cn></apply><ci>x0</ci></apply>"
				+ "<apply num=\"2\"><eq/><apply><selector/><ci>f</ci><ci>n</ci></apply>"
				+ "<apply><diff/><bvar><ci>t</ci></bvar><ci>x</ci></apply></apply>"
				+ "<apply num=\"3\"><eq/><apply><selector/><ci>x</ci>" + n1 + "</apply><apply><plus/>"
				+ "<apply><selector/><ci>x</ci><ci>n</ci></apply><apply><times/><ci>h</ci>"
				+ "<apply><selector/><ci>f</ci><ci>n</ci></apply></apply></apply></apply>"
				+ "<apply num=\"4\"><eq/><apply><selector/><ci>t</ci>" + n1 + "</apply><apply><plus/>"
				+ "<apply><selector/><ci>t</ci><ci>n</ci></apply><ci>h</ci></apply></apply>"
				+ "<apply num=\"5\" loopindex=\"n\" condref=\"6\"><condition><apply><lt/>"
				+ "<apply><selector/><ci>t</ci>" + n1 + "</apply><cn>9</cn></apply></condition></apply>"
				+ "<apply num=\"6\" final=\"n\"><eq/><ci>xend</ci><apply><selector/><ci>x</ci>" + n1 + "</apply></apply>"
				+ "</math></tecml>");
		Path relml = dir.resolve("r.relml");
		// z is tied to the algebraic g and p to the parameter k. The extra entries go in before
		// the RelML's own loop condition on n, which replaces the scheme's condition in equation
		// 5.
		Files.writeString(relml, "<relml><tecml file_pass=\"s.tecml\"/><cellml file_name=\"m\" file_pass=\"m.cellml\"/>"
				+ "<correspondence tecml=\"t\" cellml=\"m\" component=\"c-1\" variable=\"time\"/>"
				+ "<correspondence tecml=\"x\" cellml=\"m\" component=\"c-1\" variable=\"y\"/>"
				+ "<correspondence tecml=\"f\" cellml=\"m\" component=\"c-1\" variable=\"y\" derivative=\"true\"/>"
				+ "<correspondence tecml=\"x0\" value=\"2.0\"/><correspondence tecml=\"xend\" name=\"y_end\"/>"
				+ "<correspondence tecml=\"z\" cellml=\"m\" component=\"c-1\" variable=\"g\"/>"
				+ "<correspondence tecml=\"p\" cellml=\"m\" component=\"c-1\" variable=\"k\"/>" + relEntries
				+ "<math xmlns=\"http://www.w3.org/1998/Math/MathML\"><apply loopindex=\"n\" condname=\"t[n+1] &lt; 9\">"
				+ "<leq/><apply><ci>m_c_1_time_t</ci><ci>n</ci></apply><cn>3</cn></apply></math></relml>");
		return relml.toString();
	}

	static List<String> equations(SimpleRecML simple) throws Exception {
		List<String> eqs = new ArrayList<String>();
		for (MathExpression e : simple.getMathExpressions())
			eqs.add(e.getExID() + " " + e.getExpInfo("condref") + " " + e.toLegalString());
		return eqs;
	}

	@Test
	void algebraicEquationsRelMLConditionsAndTheDefaultPrintList() throws Exception {
		SimpleRecML simple = expand(write("<correspondence tecml=\"h\" name=\"h\" value=\"0.1\"/>"));
		// Tracing the result: equation 5 becomes t[n] <= 3.0 but keeps its link to 6, k becomes
		// the constant m_c_1_k_p, and g's algebraic equation is added as equation 7 after the
		// scheme's seven.
		assertEquals(List.of("0 null m_c_1_time_t[0.0] = 0.0", "1 null m_c_1_y_x[0.0] = 2.0",
				"2 null m_c_1_y_f[n] =  ( -  ( m_c_1_k_p * m_c_1_g_z[n] )  ) ",
				"3 null m_c_1_y_x[ ( n + 1.0 ) ] =  ( m_c_1_y_x[n] +  ( h * m_c_1_y_f[n] )  ) ",
				"4 null m_c_1_time_t[ ( n + 1.0 ) ] =  ( m_c_1_time_t[n] + h ) ",
				"5 6  ( m_c_1_time_t[n] <= 3.0 ) ", "6 null y_end = m_c_1_y_x[ ( n + 1.0 ) ]",
				"7 null m_c_1_g_z[n] =  ( m_c_1_y_x[n] * m_c_1_time_t[n] ) "), equations(simple));
		StringBuffer vars = new StringBuffer();
		for (Map.Entry<String, String[]> it : simple.getVariables().entrySet())
			vars.append(it.getKey() + " " + it.getValue()[0] + " " + it.getValue()[1] + ", ");
		// Each variable maps to its type and value. Only constants carry a value, k taking 0.5
		// from its initial_value and h taking 0.1 from the RelML.
		assertEquals("n stepvar null, m_c_1_time_t recurvar null, m_c_1_y_x recurvar null, m_c_1_y_f arithvar null, "
				+ "y_end outputvar null, m_c_1_g_z arithvar null, m_c_1_k_p constvar 0.5, h constvar 0.1, ", vars.toString());
		// When the RelML names no prints, the recurrence variables are printed.
		assertEquals(List.of("m_c_1_time_t", "m_c_1_y_x"), simple.getPrintVariables());
	}

	@Test
	void schemesTheRelMLCannotFillAreErrors() throws Exception {
		String h = "<correspondence tecml=\"h\" name=\"h\" value=\"0.1\"/>";
		// Three error cases: h without a value; x also mapped to k, which gives x two
		// correspondences while x0 has one; and a second correspondence for h.
		ExpandException e = assertThrows(ExpandException.class,
				() -> expand(write("<correspondence tecml=\"h\" name=\"h\"/>")));
		assertTrue(e.getMessage().endsWith("constvar without value : h"), e.getMessage());
		e = assertThrows(ExpandException.class, () -> expand(write(
				h + "<correspondence tecml=\"x\" cellml=\"m\" component=\"c-1\" variable=\"k\"/>")));
		assertTrue(e.getMessage().endsWith("equation 1 uses classes with different numbers of correspondences"),
				e.getMessage());
		e = assertThrows(ExpandException.class, () -> expand(write(h + "<correspondence tecml=\"h\" value=\"1\"/>")));
		assertTrue(e.getMessage().endsWith("h has 2 correspondences where one is needed"), e.getMessage());

		// The TecML path is resolved against the RelML's directory, which the start of the
		// FileNotFoundException message shows.
		Files.writeString(dir.resolve("r.relml"), "<relml><tecml file_pass=\"missing.tecml\"/></relml>");
		FileNotFoundException missing = assertThrows(FileNotFoundException.class,
				() -> expand(dir.resolve("r.relml").toString()));
		assertTrue(missing.getMessage().startsWith(dir.resolve("missing.tecml").toString()), missing.getMessage());
	}
}
