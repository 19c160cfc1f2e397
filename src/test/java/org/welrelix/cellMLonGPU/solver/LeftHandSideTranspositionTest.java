/*
 * Checks that LeftHandSideTransposition rewrites a parsed RecML equation so that x stands alone on
 * the left. Each case is parsed through the SAX handler into a MathExpression, transposed for x,
 * and compared by its legal string. The equation number and the loopstruct attribute must come
 * through unchanged, and equations it cannot solve must throw MathException.
 */
package org.welrelix.cellMLonGPU.solver;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;

import org.junit.jupiter.api.Test;
import org.welrelix.cellMLonGPU.exception.MathException;
import org.welrelix.cellMLonGPU.mathML.MathExpression;
import org.welrelix.cellMLonGPU.mathML.Math_ci;
import org.welrelix.cellMLonGPU.parser.SimpleRecMLAnalyzer;
import org.welrelix.cellMLonGPU.parser.XMLHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

class LeftHandSideTranspositionTest {

	/** LEFT = RIGHT as equation 3 of loop n */
	static MathExpression eq(String left, String right) throws Exception {
		// Wraps both sides in an eq apply numbered 3 with loopstruct n:inner, the values that
		// solved later asserts; the equation is the first expression the analyzer collects.
		XMLReader parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
		SimpleRecMLAnalyzer analyzer = new SimpleRecMLAnalyzer();
		parser.setContentHandler(new XMLHandler(analyzer));
		parser.parse(new InputSource(new StringReader("<recml><math><apply num=\"3\" loopstruct=\"n:inner\"><eq/>" + left
				+ right + "</apply></math></recml>")));
		return analyzer.getAllMathExressions().get(0);
	}

	static String solved(String left, String right) throws Exception {
		MathExpression e = new LeftHandSideTransposition().transporseExpression(eq(left, right), new Math_ci("x"));
		assertEquals(3, e.getExID());
		assertEquals("n:inner", e.getExpInfo("loopstruct"));
		return e.toLegalString();
	}

	static final String X = "<ci>x</ci>", Y = "<ci>y</ci>", A = "<ci>a</ci>";

	static String op(String op, String... args) {
		return "<apply><" + op + "/>" + String.join("", args) + "</apply>";
	}

	@Test
	void variableAloneOnTheLeftKeepsTheEquation() throws Exception {
		MathExpression e = eq(X, op("plus", X, A));
		// An equation already of the form x = ... comes back as the same object, while a = x comes
		// back with its sides swapped as x = a.
		assertSame(e, new LeftHandSideTransposition().transporseExpression(e, new Math_ci("x")));
		assertEquals("x = a", solved(A, X));
	}

	@Test
	void plusMinusTimesDivideAreUndoneOnTheOtherSide() throws Exception {
		assertEquals("x =  ( y - a ) ", solved(Y, op("plus", X, A)));
		// With three addends the other two are grouped: y = a + x + b gives x = y - (a + b).
		assertEquals("x =  ( y -  ( a + b )  ) ", solved(Y, op("plus", A, X, "<ci>b</ci>")));
		assertEquals("x =  ( y + a ) ", solved(Y, op("minus", X, A)));
		assertEquals("x =  ( a - y ) ", solved(Y, op("minus", A, X)));
		assertEquals("x =  ( - y ) ", solved(Y, op("minus", X)));
		assertEquals("x =  ( y / a ) ", solved(Y, op("times", A, X)));
		assertEquals("x =  ( y * a ) ", solved(Y, op("divide", X, A)));
		assertEquals("x =  ( a / y ) ", solved(Y, op("divide", A, X)));
		// Operators are undone from the outside in: y = a * (x + 1) first divides by a and then
		// subtracts 1, giving x = (y / a) - 1.0.
		assertEquals("x =  (  ( y / a )  - 1.0 ) ", solved(Y, op("times", A, op("plus", X, "<cn>1</cn>"))));
		assertEquals("x =  ( y - a ) ", solved(op("plus", X, A), Y));
	}

	@Test
	void variableTwiceMissingOrUnderAnotherOperatorIsAnError() throws Exception {
		// x appearing twice in x * x, no x at all, and x under power each throw.
		for (String right : new String[] { op("times", X, X), A, op("power", X, "<cn>2</cn>") })
			assertThrows(MathException.class, () -> solved(Y, right), right);
	}
}
