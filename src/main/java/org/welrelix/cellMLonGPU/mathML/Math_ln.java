/*
 * Natural logarithm of its single factor, printed as log in C and Math.log in Java.
 */
package org.welrelix.cellMLonGPU.mathML;

//
// The implémentation of <ln/> tag (自然対数)
//
public class Math_ln extends MathFunctionOperator {

	public Math_ln(String[] strAttr) {
		super("log", "Math.log", MathMLDefinition.eMathOperator.MOP_LN, 1, strAttr);
	}

	protected double calculate(double[] dValue) {
		return Math.log(dValue[0]);
	}
}
