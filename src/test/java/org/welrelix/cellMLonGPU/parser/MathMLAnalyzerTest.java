/*
 * Tests how BoundMLAnalyzer turns MathML into MathExpressions, and the texts those expressions
 * give back. parse passes a BoundML document through XMLHandler and returns the analyzer's
 * expressions. math wraps apply fragments in a boundml element and a MathML math element. For one
 * apply, check asserts the C text from toLegalString, the Java text, and the value or the
 * MathException that getValue throws. It also checks that toMathMLString parses back to the same C
 * text.
 */
package org.welrelix.cellMLonGPU.parser;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.welrelix.cellMLonGPU.exception.BoundMLException;
import org.welrelix.cellMLonGPU.exception.MathException;
import org.welrelix.cellMLonGPU.mathML.MathExpression;
import org.welrelix.cellMLonGPU.mathML.MathFactory;
import org.welrelix.cellMLonGPU.mathML.MathMLDefinition;
import org.welrelix.cellMLonGPU.mathML.MathOperator;
import org.welrelix.cellMLonGPU.mathML.Math_cn;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class MathMLAnalyzerTest {

	/** the BoundML document's math through XMLHandler and the Xerces parser the mains name */
	public static Vector<MathExpression> parse(String boundml) throws Exception {
		XMLReader parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
		BoundMLAnalyzer analyzer = new BoundMLAnalyzer(new BoundML());
		parser.setContentHandler(new XMLHandler(analyzer));
		parser.parse(new InputSource(new StringReader(boundml)));
		return analyzer.getMathExpressions();
	}

	static Vector<MathExpression> math(String applies) throws Exception {
		return parse("<boundml><math xmlns=\"http://www.w3.org/1998/Math/MathML\">" + applies + "</math></boundml>");
	}

	/** C text, Java text and value (NaN: none) of one apply; its MathML text parses back to the same C text */
	static void check(String apply, String c, String java, double value) throws Exception {
		MathExpression e = math(apply).get(0);
		assertEquals(c, e.toLegalString(), apply);
		assertEquals(java, e.getRootFactor().toLegalJavaString(), apply);
		// A NaN expected value means getValue must throw MathException instead of returning a
		// number.
		if (Double.isNaN(value))
			assertThrows(MathException.class, () -> e.getRootFactor().getValue(), apply);
		else
			assertEquals(value, e.getRootFactor().getValue(), 1e-12, apply);
		// Round trip: the printed MathML must parse back to the same C text.
		assertEquals(c, math(e.toMathMLString()).get(0).toLegalString(), apply);
	}

	@Test
	void boundMLEquationsComeBackFromTheirTextsWithTheirAttributes() throws Exception {
		// The condname value is XML-escaped; after parsing it reads "x <= 2".
		Vector<MathExpression> exps = math("<apply num=\"0\"><eq/><ci>A_c_V_init</ci><cn>-84.5</cn></apply>"
				+ "<apply num=\"1\" condname=\"x &lt;= 2\"><eq/><ci>y</ci>"
				+ "<apply><times/><ci>a</ci><apply><plus/><ci>b</ci><cn>1</cn></apply></apply></apply>");
		assertEquals(2, exps.size());
		assertEquals("A_c_V_init = -84.5", exps.get(0).toLegalString());
		// Each operator application is wrapped in " ( ... ) ", and the cn 1 prints as 1.0.
		assertEquals("y =  ( a *  ( b + 1.0 )  ) ", exps.get(1).toLegalString());
		// getExID reports the num attribute.
		assertEquals(1, exps.get(1).getExID());

		// Both MathML texts are parsed again together. num and condname survive, and an attribute
		// that was never set, initend, stays null.
		Vector<MathExpression> again = math(exps.get(0).toMathMLString() + exps.get(1).toMathMLString());
		for (int i = 0; i < 2; i++) {
			assertEquals(exps.get(i).toLegalString(), again.get(i).toLegalString());
			assertEquals(String.valueOf(i), again.get(i).getExpInfo("num"));
		}
		assertEquals("x <= 2", again.get(1).getExpInfo("condname"));
		assertNull(again.get(1).getExpInfo("initend"));
	}

	@Test
	void errorsAreReportedThroughTheSAXException() throws Exception {
		SAXException e = assertThrows(SAXException.class,
				() -> parse("<boundml><cellml file_name=\"a\"/></boundml>"));
		// The analyzer's own exception comes back wrapped in SAXException and is reached through
		// getException. Here the cellml element lacks a file_pass attribute.
		assertInstanceOf(BoundMLException.class, e.getException());
		assertTrue(e.getMessage().endsWith("cellml file_pass attr tag not found"), e.getMessage());

		// An unknown operator element and a malformed number both surface as MathException.
		e = assertThrows(SAXException.class, () -> math("<apply num=\"0\"><eq/><ci>x</ci><apply><foo/></apply></apply>"));
		assertInstanceOf(MathException.class, e.getException());
		e = assertThrows(SAXException.class, () -> math("<apply num=\"0\"><eq/><ci>x</ci><cn>1.2.3</cn></apply>"));
		assertInstanceOf(MathException.class, e.getException());
	}

	@Test
	void cellMLEquationWithDiffAndPiecewise() throws Exception {
		MathExpression e = math("<apply><eq/><apply><diff/><bvar><ci>time</ci></bvar><ci>V</ci></apply>"
				+ "<apply><plus/><apply><minus/><ci>V</ci><apply><power/><ci>V</ci><cn>3</cn></apply></apply>"
				+ "<piecewise><piece><apply><minus/><cn>2</cn></apply><apply><lt/><ci>V</ci><cn>0</cn></apply></piece>"
				+ "<otherwise><cn type=\"e-notation\">1.5<sep/>-3</cn></otherwise></piecewise></apply></apply>").get(0);
		// An apply without num gets ID -1.
		assertEquals(-1, e.getExID());
		// diff prints as dV/dtime and piecewise as a nested conditional. The e-notation mantissa
		// 1.5 with exponent -3 becomes 0.0015.
		assertEquals("dV/dtime =  (  ( V - pow( V, 3.0 ) )  +  (  ( V < 0.0 )  ?  ( - 2.0 )  : 0.0015 )  ) ",
				e.toLegalString());
		assertEquals("dV/dtime =  (  ( V - Math.pow( V, 3.0 ) )  +  (  ( V < 0.0 )  ?  ( - 2.0 )  : 0.0015 )  ) ",
				e.getRootFactor().toLegalJavaString());
		assertEquals(e.toLegalString(), math(e.toMathMLString()).get(0).toLegalString());
		assertThrows(MathException.class, () -> e.getRootFactor().getValue());
	}

	@Test
	void arithmeticOperators() throws Exception {
		// plus accepts more than two operands and prints them all in one parenthesis.
		check("<apply><plus/><cn>1</cn><cn>2</cn><cn>3</cn></apply>", " ( 1.0 + 2.0 + 3.0 ) ", " ( 1.0 + 2.0 + 3.0 ) ", 6);
		check("<apply><minus/><cn>5</cn><cn>2</cn></apply>", " ( 5.0 - 2.0 ) ", " ( 5.0 - 2.0 ) ", 3);
		check("<apply><minus/><ci>x</ci></apply>", " ( - x ) ", " ( - x ) ", Double.NaN);
		check("<apply><divide/><cn>1</cn><apply><times/><cn>2</cn><cn>4</cn></apply></apply>",
				" ( 1.0 /  ( 2.0 * 4.0 )  ) ", " ( 1.0 /  ( 2.0 * 4.0 )  ) ", 0.125);
		check("<apply><power/><cn>2</cn><cn>10</cn></apply>", "pow( 2.0, 10.0 )", "Math.pow( 2.0, 10.0 )", 1024);
		// rem prints its operands as integers, 7 and 4, not as 7.0 and 4.0.
		check("<apply><rem/><cn>7</cn><cn>4</cn></apply>", " ( 7 % 4 ) ", " ( 7 % 4 ) ", 3);
		// The rational 1 over 4 reads as 0.25. With three operands, max and min nest pairwise from
		// the right, as fmax(1, fmax(2, 7)).
		check("<apply><max/><cn>7</cn><cn type=\"rational\">1<sep/>4</cn></apply>", "fmax( 7.0, 0.25 )",
				"Math.max( 7.0, 0.25 )", 7);
		check("<apply><max/><cn>1</cn><cn>2</cn><cn>7</cn></apply>", "fmax( 1.0, fmax( 2.0, 7.0 ) )",
				"Math.max( 1.0, Math.max( 2.0, 7.0 ) )", 7);
		check("<apply><min/><cn>5</cn><cn>4</cn><cn>1</cn></apply>", "fmin( 5.0, fmin( 4.0, 1.0 ) )",
				"Math.min( 5.0, Math.min( 4.0, 1.0 ) )", 1);
	}

	@Test
	void javaTextOfNestedOperandsIsJava() throws Exception {
		String max = "<apply><max/><ci>n</ci><cn>1</cn></apply>";
		// Java text must use the Math functions all the way down, inside rem, inside a selector
		// index, and inside a DEC operator built through MathFactory. The C text of the same DEC
		// keeps fmax.
		assertEquals(" ( Math.max( n, 1.0 ) % 1 ) ",
				math("<apply><rem/>" + max + "<cn>1</cn></apply>").get(0).getRootFactor().toLegalJavaString());
		assertEquals("x[Math.max( n, 1.0 )]",
				math("<apply><selector/><ci>x</ci>" + max + "</apply>").get(0).getRootFactor().toLegalJavaString());
		MathOperator dec = MathFactory.createOperator(MathMLDefinition.eMathOperator.MOP_DEC);
		dec.addFactor(math(max).get(0).getRootFactor());
		assertEquals(" ( Math.max( n, 1.0 ) - 1 ) ", dec.toLegalJavaString());
		assertEquals(" ( fmax( n, 1.0 ) - 1 ) ", dec.toLegalString());
	}

	@Test
	void functionOperators() throws Exception {
		String[][] f = { { "root", "sqrt", "Math.sqrt" }, { "exp", "exp", "Math.exp" }, { "ln", "log", "Math.log" },
				{ "log", "log10", "Math.log10" }, { "abs", "fabs", "Math.abs" }, { "floor", "floor", "Math.floor" },
				{ "ceiling", "ceil", "Math.ceil" }, { "sin", "sin", "Math.sin" }, { "cos", "cos", "Math.cos" },
				{ "tan", "tan", "Math.tan" }, { "arcsin", "asin", "Math.asin" }, { "arccos", "acos", "Math.acos" },
				{ "arctan", "atan", "Math.atan" } };
		// These are the expected values for 0.25, in the order of f: floor gives 0, ceiling gives
		// 1, abs gives 0.25.
		double[] v = { Math.sqrt(0.25), Math.exp(0.25), Math.log(0.25), Math.log10(0.25), 0.25, 0, 1,
				Math.sin(0.25), Math.cos(0.25), Math.tan(0.25), Math.asin(0.25), Math.acos(0.25), Math.atan(0.25) };
		for (int i = 0; i < f.length; i++)
			check("<apply><" + f[i][0] + "/><cn>0.25</cn></apply>", f[i][1] + "( 0.25 )", f[i][2] + "( 0.25 )", v[i]);
		// floor(-1.5) is -2, so abs gives 2.
		check("<apply><abs/><apply><floor/><cn>-1.5</cn></apply></apply>", "fabs( floor( -1.5 ) )",
				"Math.abs( Math.floor( -1.5 ) )", 2);
	}

	@Test
	void relationAndLogicOperators() throws Exception {
		String[][] r = { { "lt", "<" }, { "leq", "<=" }, { "gt", ">" }, { "geq", ">=" } };
		// Row i belongs to operator r[i], and column a - 1 is 1 for true and 0 for false. For lt,
		// only 1 < 2 holds, which gives { 1, 0, 0 }.
		double[][] v = { { 1, 0, 0 }, { 1, 1, 0 }, { 0, 0, 1 }, { 0, 1, 1 } }; // 1 ? 2, 2 ? 2, 3 ? 2
		for (int i = 0; i < r.length; i++) {
			for (int a = 1; a <= 3; a++) {
				String t = " ( " + a + ".0 " + r[i][1] + " 2.0 ) ";
				check("<apply><" + r[i][0] + "/><cn>" + a + "</cn><cn>2</cn></apply>", t, t, v[i][a - 1]);
			}
		}
		check("<apply><and/><apply><gt/><ci>x</ci><cn>0</cn></apply><apply><lt/><ci>x</ci><cn>1</cn></apply></apply>",
				" (  ( x > 0.0 )  &&  ( x < 1.0 )  ) ", " (  ( x > 0.0 )  &&  ( x < 1.0 )  ) ", Double.NaN);
		check("<apply><and/><cn>1</cn><cn>0</cn></apply>", " ( 1.0 && 0.0 ) ", " ( 1.0 && 0.0 ) ", 0);
		// eq evaluates to 1 when both sides are equal, and prints as "2.0 = 2.0" without
		// parentheses.
		check("<apply><eq/><cn>2</cn><cn>2</cn></apply>", "2.0 = 2.0", "2.0 = 2.0", 1);
	}

	@Test
	void piecewiseTakesTheFirstSatisfiedPiece() throws Exception {
		// The first piece's condition 3 < 2 fails and the second's 1 < 2 holds, so the piecewise
		// yields 2, and 10 + 2 = 12.
		String pieces = "<piece><cn>1</cn><apply><lt/><cn>3</cn><cn>2</cn></apply></piece>"
				+ "<piece><cn>2</cn><apply><lt/><cn>1</cn><cn>2</cn></apply></piece>";
		// %s is the otherwise value. When no otherwise is given, the text shows 0.0.
		String text = " ( 10.0 +  (  ( 3.0 < 2.0 )  ? 1.0 :  ( 1.0 < 2.0 )  ? 2.0 : %s )  ) ";
		check("<apply><plus/><cn>10</cn><piecewise>" + pieces + "<otherwise><cn>3</cn></otherwise></piecewise></apply>",
				String.format(text, "3.0"), String.format(text, "3.0"), 12);
		// Without otherwise the value is still 12, because the second piece holds.
		check("<apply><plus/><cn>10</cn><piecewise>" + pieces + "</piecewise></apply>", String.format(text, "0.0"),
				String.format(text, "0.0"), 12);
		check("<apply><plus/><cn>10</cn><piecewise><otherwise><cn>3</cn></otherwise></piecewise></apply>",
				" ( 10.0 +  ( 3.0 )  ) ", " ( 10.0 +  ( 3.0 )  ) ", 13);
		// The substring ends before the second <piece>, so only the false first piece is left. The
		// text shows 0.0, but getValue must throw.
		check("<apply><plus/><cn>10</cn><piecewise>" + pieces.substring(0, pieces.indexOf("<piece>", 1))
				+ "</piecewise></apply>", " ( 10.0 +  (  ( 3.0 < 2.0 )  ? 1.0 : 0.0 )  ) ",
				" ( 10.0 +  (  ( 3.0 < 2.0 )  ? 1.0 : 0.0 )  ) ", Double.NaN);
	}

	@Test
	void integerNumbersInIndicesPrintWithoutPointZero() throws Exception {
		// A selector with two indices, n + 1 and 0, prints as two bracket pairs.
		MathExpression e = math("<apply><selector/><ci>x</ci><apply><plus/><ci>n</ci><cn>1</cn></apply><cn>0</cn></apply>")
				.get(0);
		assertEquals("x[ ( n + 1.0 ) ][0.0]", e.toLegalString());
		// traverse visits every factor. changeType on each Math_cn switches it to integer
		// printing, so 1.0 prints as 1 and 0.0 as 0, in the C text and in the MathML.
		e.getRootFactor().traverse(f -> {
			if (f instanceof Math_cn)
				((Math_cn) f).changeType();
		});
		assertEquals("x[ ( n + 1 ) ][0]", e.toLegalString());
		assertTrue(e.toMathMLString().contains("<cn>1</cn>"), e.toMathMLString());
	}
}
