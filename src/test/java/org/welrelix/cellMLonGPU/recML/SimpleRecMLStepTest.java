/*
 * Exercises the SimpleRecML stage of WelreLixMain. parse runs a RecML text through XMLHandler into
 * a SimpleRecMLAnalyzer. structure adds DependencyAnalysis and StructuredRecMLWriter and returns
 * the StructuredRecML lines; ProgramGeneratorTest carries these lines onward. applies parses those
 * lines again, keyed by num. The tests check the ordering, labels and derived variables on the fhn
 * sample, and the analyzer's maps and variable table on LOOP. They also check grouping of a
 * three-equation algebraic loop and GraphException on unsolvable systems.
 */
package org.welrelix.cellMLonGPU.recML;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.welrelix.cellMLGraph.xml.StructuredRecML;
import org.welrelix.cellMLonGPU.graph.exception.GraphException;
import org.welrelix.cellMLonGPU.mathML.MathExpression;
import org.welrelix.cellMLonGPU.mathML.Math_ci;
import org.welrelix.cellMLonGPU.mathML.visitor.CreateSimpleRecMLVariableTableVisitor;
import org.welrelix.cellMLonGPU.mathML.visitor.SimpleRecML_SetLeftSideRightSideVariableVisitor;
import org.welrelix.cellMLonGPU.parser.SimpleRecMLAnalyzer;
import org.welrelix.cellMLonGPU.parser.XMLHandler;
import org.welrelix.cellMLonGPU.recML.writer.StructuredRecMLWriter;
import org.welrelix.cellMLonGPU.table.SimpleRecMLVariableTable;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/** The SimpleRecML step of WelreLixMain: SimpleRecMLAnalyzer, DependencyAnalysis, StructuredRecMLWriter. */
public class SimpleRecMLStepTest {

	@TempDir
	Path dir;

	/**
	 * The path is relative, so tests must run from the project root. ProgramGeneratorTest reads
	 * the same file.
	 */
	public static final String SAMPLE = "src/test/resources/recml/SIMPLERECML_fhn.c.recml";

	static SimpleRecMLAnalyzer parse(String recml) throws Exception {
		XMLReader parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
		SimpleRecMLAnalyzer analyzer = new SimpleRecMLAnalyzer();
		parser.setContentHandler(new XMLHandler(analyzer));
		parser.parse(new InputSource(new StringReader(recml)));
		return analyzer;
	}

	/** the steps of WelreLixMain.generate for the SimpleRecML input; returns the StructuredRecML */
	public static List<String> structure(String recml) throws Exception {
		DependencyAnalysis dependencyAnalysis = new DependencyAnalysis(parse(recml));
		dependencyAnalysis.analysisForOutPutStrRec();
		StructuredRecMLWriter sr = new StructuredRecMLWriter(dependencyAnalysis);
		sr.createStrRecml();
		return sr.getStrRecml();
	}

	/** num -> attributes of the applies of a StructuredRecML, in document order */
	public static Map<Integer, MathExpression> applies(List<String> recml) throws Exception {
		// LinkedHashMap keeps the order in which applies appear in the document.
		Map<Integer, MathExpression> applies = new java.util.LinkedHashMap<Integer, MathExpression>();
		for (MathExpression e : parse(String.join("\n", recml)).getAllMathExressions())
			applies.put(e.getExID(), e);
		return applies;
	}

	@Test
	void sampleComesOutInBlocksWithLabelsDerivedVariablesAndThePlotList() throws Exception {
		List<String> out = structure(Files.readString(Path.of(SAMPLE)));
		Map<Integer, MathExpression> applies = applies(out);
		List<Integer> order = new ArrayList<Integer>(applies.keySet());
		// Eleven applies. The asserts check initend 0 to 2, then inner 3 to 7 with 3 before 5 and
		// 4 before 6, then final 9 and 10, and last the loop condition 8.
		assertEquals(11, order.size());
		assertTrue(order.subList(0, 3).containsAll(Arrays.asList(0, 1, 2)), order.toString());
		assertTrue(order.subList(3, 8).containsAll(Arrays.asList(3, 4, 5, 6, 7)), order.toString());
		assertTrue(order.indexOf(3) < order.indexOf(5) && order.indexOf(4) < order.indexOf(6), order.toString());
		assertTrue(order.subList(8, 10).containsAll(Arrays.asList(9, 10)), order.toString());
		assertEquals(8, order.get(10));

		// Indexed by num: the label each apply's loopstruct must carry after "n:".
		String[] labels = { "initend", "initend", "initend", "inner", "inner", "inner", "inner", "inner", "loopcond",
				"final", "final" };
		for (MathExpression e : applies.values()) {
			assertEquals("n:" + labels[e.getExID()], e.getExpInfo("loopstruct"));
			assertNull(e.getExpInfo("simul"));
			// Apply 8 is the loop condition and has no equation to match.
			if (e.getExID() != 8) {
				// Integer selectors are printed as brackets, so the left side of the text takes
				// the same form as derivedvar.
				e.changeSelectorInteger();
				e.removeSelector();
				// each equation is matched to its own left side
				String eq = e.toLegalString();
				assertEquals(eq.substring(0, eq.indexOf(" = ")), e.getExpInfo("derivedvar"));
			}
		}
		assertEquals("cellml0_membrane_v_x[ ( n + 1 ) ]", applies.get(5).getExpInfo("derivedvar"));
		// The loop condition refers to final equation 9.
		assertEquals("9", applies.get(8).getExpInfo("condref"));
		assertTrue(out.contains("  <print varname=\"cellml0_membrane_time_t\" eqid=\"7\"/>"), out.toString());
		assertTrue(out.contains("  <variable name=\"membrane_time_end\" type=\"constvar\" value=\"400.0\"/>"));

		Path file = dir.resolve("STRUCTUREDRECML_fhn.c.recml");
		Files.write(file, out);
		// The variable list read back from the written file: the three model variables and index
		// n.
		assertEquals(Arrays.asList("cellml0_membrane_time_t", "cellml0_membrane_v_x", "cellml0_membrane_w_x", "n"),
				StructuredRecML.getVariableList(file.toString()));
	}

	/**
	 * Two step variables, n and m. x is a recurrence, and a, b and c form an algebraic loop. k is
	 * the constant 2 and xend an output. Conditions 7, on m, and 5, on n, both refer to final
	 * equation 6, which sets xend from x[n+1].
	 */
	public static final String LOOP = """
			<recml><variable name="n" type="stepvar"/><variable name="m" type="stepvar"/>
			<variable name="x" type="recurvar"/><variable name="a" type="arithvar"/><variable name="b" type="arithvar"/>
			<variable name="c" type="arithvar"/><variable name="xend" type="outputvar"/><variable name="k" type="constvar" value="2"/>
			<print varname="x"/><math xmlns="http://www.w3.org/1998/Math/MathML">
			<apply num="0" initend="n"><eq/><apply><selector/><ci>x</ci><cn>0</cn></apply><cn>0</cn></apply>
			<apply num="1"><eq/><apply><selector/><ci>a</ci><ci>n</ci></apply>
			 <apply><plus/><apply><selector/><ci>b</ci><ci>n</ci></apply><apply><selector/><ci>x</ci><ci>n</ci></apply></apply></apply>
			<apply num="2"><eq/><apply><selector/><ci>b</ci><ci>n</ci></apply><apply><divide/><apply><selector/><ci>c</ci><ci>n</ci></apply><ci>k</ci></apply></apply>
			<apply num="3"><eq/><apply><selector/><ci>c</ci><ci>n</ci></apply><apply><minus/><cn>1</cn><apply><selector/><ci>a</ci><ci>n</ci></apply></apply></apply>
			<apply num="4"><eq/><apply><selector/><ci>x</ci><apply><plus/><ci>n</ci><cn>1</cn></apply></apply>
			 <apply><plus/><apply><selector/><ci>x</ci><ci>n</ci></apply><apply><selector/><ci>a</ci><ci>n</ci></apply></apply></apply>
			<apply num="7" loopindex="m" condref="6"><condition><apply><lt/><ci>xend</ci><cn>3</cn></apply></condition></apply>
			<apply num="5" loopindex="n" condref="6"><condition><apply><lt/>
			 <apply><selector/><ci>x</ci><apply><plus/><ci>n</ci><cn>1</cn></apply></apply><cn>3</cn></apply></condition></apply>
			<apply num="6" final="n"><eq/><ci>xend</ci><apply><selector/><ci>x</ci><apply><plus/><ci>n</ci><cn>1</cn></apply></apply></apply>
			</math></recml>""";

	@Test
	void analyzerNamesInstancesNumbersIndicesAndSplitsOffConditionsByNum() throws Exception {
		SimpleRecMLAnalyzer a = parse(LOOP);
		// Step variables are numbered in declaration order: n is 0 and m is 1.
		assertEquals(Map.of(0, "n", 1, "m"), a.getM_HashMapIndexList());
		// Apply 0 carries initend and apply 6 final, each naming index 0, which is n. Conditions 5
		// and 7 both point to apply 6.
		assertEquals(Map.of(0, 0), a.getM_HashMapInitendAttrLists());
		assertEquals(Map.of(6, 0), a.getM_HashMapFinalAttrLists());
		assertEquals(Map.of(5, 6, 7, 6), a.getM_HashMapCondrefAttrLists());
		assertTrue(a.getM_HashMapRecurVar().containsKey(new Math_ci("x")));
		assertTrue(a.getM_HashMapArithVar().containsKey(new Math_ci("c")));

		a.changeAllSelectorInteger();
		a.removeAllSelector();
		assertEquals("x[ ( n + 1 ) ] =  ( x[n] + a[n] ) ", a.getExpressionFromID(4).toLegalString());
		assertEquals("x[0] = 0.0", a.getExpressionFromID(0).toLegalString());
		assertEquals(Map.of(0, 0), a.serchIndexVariable(a.getM_HashMapIndexList(), new Math_ci("x")));
		// the written form keeps the selector, with integer indices
		String written = a.getSelectorExpression(4).toMathMLString();
		assertTrue(written.contains("<selector/>\n\t<ci>x</ci>\n\t<apply>") && written.contains("<cn>1</cn>"), written);

		// The conditions come back in num order, 5 then 7, and are removed, leaving 6 of the 8
		// applies.
		List<MathExpression> conditions = a.kawabataRemoveCondition();
		assertEquals(Arrays.asList(5, 7), Arrays.asList(conditions.get(0).getExID(), conditions.get(1).getExID()));
		assertEquals(6, a.getAllMathExressions().size());

		// unknowns: left sides; x[n] (a recurrence value), k and n on right sides only are known
		CreateSimpleRecMLVariableTableVisitor create = new CreateSimpleRecMLVariableTableVisitor();
		for (MathExpression e : a.getAllMathExressions())
			e.getRootFactor().traverse(create);
		SimpleRecMLVariableTable table = create.getTable();
		SimpleRecML_SetLeftSideRightSideVariableVisitor sides = new SimpleRecML_SetLeftSideRightSideVariableVisitor(table);
		for (MathExpression e : a.getAllMathExressions()) {
			sides.reset(e.getExpressionNumfromApply());
			e.getRootFactor().traverse(sides);
		}
		table.setRefVariableType(a);
		SimpleRecMLEquationAndVariableContainer c = new SimpleRecMLEquationAndVariableContainer(a, table);
		List<String> unknowns = new ArrayList<String>();
		for (int v : c.getVariableIDs())
			unknowns.add(table.getVariableList().get(v));
		// The table lists each variable term in order of first appearance over the six remaining
		// equations.
		assertEquals(Arrays.asList("x[0]", "a[n]", "b[n]", "x[n]", "c[n]", "k", "x[ ( n + 1 ) ]", "xend"),
				new ArrayList<String>(table.getVariableList().values()));
		// x[n] and k occur only on right sides, so they are absent from the unknowns.
		assertEquals(Arrays.asList("x[0]", "a[n]", "b[n]", "c[n]", "x[ ( n + 1 ) ]", "xend"), unknowns);
		// Variable 1, a[n], occurs in equations 1, 3 and 4.
		assertEquals(Arrays.asList(1, 3, 4), c.getEqautionIDsOfVariable(1));
		// Equation 5 was taken out as a condition, so no equation has that ID.
		assertNull(c.getEquation(5));
	}

	@Test
	void threeEquationAlgebraicLoopIsOneSimultaneousGroup() throws Exception {
		// Without condition 7, only the n loop remains.
		Map<Integer, MathExpression> applies = applies(
				structure(LOOP.replaceAll("(?s)<apply num=\"7\".*?</condition></apply>", "")));
		List<Integer> order = new ArrayList<Integer>(applies.keySet());
		// Order: 0, then 1 to 3 in any order, then 4, final 6 and condition 5.
		assertTrue(order.subList(1, 4).containsAll(Arrays.asList(1, 2, 3)), order.toString());
		assertEquals(Arrays.asList(0, 4, 6, 5), Arrays.asList(order.get(0), order.get(4), order.get(5), order.get(6)));
		for (int i = 1; i <= 3; i++) {
			// Equations 1, 2 and 3 share group 0, while equation 4 stands outside any group.
			assertEquals("0", applies.get(i).getExpInfo("simul"), "equation " + i);
			assertEquals("n:inner", applies.get(i).getExpInfo("loopstruct"));
		}
		assertNull(applies.get(4).getExpInfo("simul"));
	}

	@Test
	void tooFewOrStructurallySingularEquationsEndInGraphException() throws Exception {
		String sample = Files.readString(Path.of(SAMPLE));
		// without the equation of v's derivative: ten unknowns, nine equations
		String noDerivative = sample.replaceAll("(?s)<apply num=\"3\">.*?(?=<apply num=\"4\">)", "");
		HashMap<String, String> inputs = new HashMap<String, String>();
		inputs.put("fewer", noDerivative);
		// three unknowns and three equations, but z has two equations and x, y one
		inputs.put("singular", "<recml><variable name=\"x\" type=\"arithvar\"/><variable name=\"y\" type=\"arithvar\"/>"
				+ "<variable name=\"z\" type=\"arithvar\"/><math>"
				+ "<apply num=\"0\"><eq/><apply><plus/><ci>x</ci><ci>y</ci></apply><cn>1</cn></apply>"
				+ "<apply num=\"1\"><eq/><ci>z</ci><cn>2</cn></apply><apply num=\"2\"><eq/><ci>z</ci><cn>3</cn></apply></math></recml>");
		// The key names the failing case. The timeout makes a search that never ends fail instead
		// of hanging.
		for (Map.Entry<String, String> input : inputs.entrySet())
			assertTimeoutPreemptively(Duration.ofSeconds(10),
					() -> assertThrows(GraphException.class, () -> structure(input.getValue()), input.getKey()));
	}
}
