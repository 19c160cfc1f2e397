/*
 * Conditional expression built from pieces, optionally ending in otherwise. calculate returns the
 * value of the first factor that is either not a piece or a piece whose condition holds, and
 * throws if none qualifies. The C and Java text join the pieces' open ternaries with no separator
 * and close with 0.0 when the last factor is a piece.
 */
package org.welrelix.cellMLonGPU.mathML;

import org.welrelix.cellMLonGPU.exception.MathException;

//
// The implémentation of <piecewise> tag : 因子は piece の並び, 最後に otherwise
// C言語, Java言語とも " ( c1 ? v1 : c2 ? v2 : v3 ) " (otherwise が無ければ 0.0)
//
public class Math_piecewise extends MathOperator {

	public Math_piecewise(String[] strAttr) {
		super("", MathMLDefinition.eMathOperator.MOP_PIECEWISE, 1, strAttr);
	}

	public double calculate() throws MathException {
		checkOperand("calculate");
		for (MathFactor it : m_vecFactor) {
			// A non-piece factor is taken at once, so any factor placed after an otherwise is
			// never reached.
			if (!(it instanceof Math_piece) || ((Math_piece) it).isSatisfied())
				return it.getValue();
		}
		throw new MathException("Math_piecewise", "calculate", "no piece is satisfied");
	}

	public String toLegalString() throws MathException {
		checkOperand("toLegalString");
		return " ( " + joinFactors("", false) + otherwiseString() + " ) ";
	}

	public String toLegalJavaString() throws MathException {
		checkOperand("toLegalJavaString");
		return " ( " + joinFactors("", true) + otherwiseString() + " ) ";
	}

	private String otherwiseString() {
		// With pieces p1 and p2 and no otherwise, the text reads c1 ? v1 : c2 ? v2 : 0.0 inside
		// parentheses.
		return (m_vecFactor.lastElement() instanceof Math_piece) ? "0.0" : "";
	}

	public String toMathMLString() throws MathException {
		checkOperand("toMathMLString");
		StringBuffer bf = new StringBuffer("<piecewise>\n");
		for (MathFactor it : m_vecFactor)
			bf.append(it.toMathMLString() + "\n");
		return bf.append("</piecewise>").toString();
	}
}
