/*
 * Arc sine of its single factor, printed as asin in C and Math.asin in Java.
 */
package org.welrelix.cellMLonGPU.mathML;

//
// The implémentation of <arcsin/> tag
//
public class Math_arcsin extends MathFunctionOperator {

	public Math_arcsin(String[] strAttr) {
		super("asin", "Math.asin", MathMLDefinition.eMathOperator.MOP_ARCSIN, 1, strAttr);
	}

	protected double calculate(double[] dValue) {
		return Math.asin(dValue[0]);
	}
}
