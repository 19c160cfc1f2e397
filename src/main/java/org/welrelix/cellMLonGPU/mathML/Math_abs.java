/*
 * Absolute value of its single factor, printed as fabs in C and Math.abs in Java.
 */
package org.welrelix.cellMLonGPU.mathML;

//
// The implémentation of <abs/> tag
//
public class Math_abs extends MathFunctionOperator {

	public Math_abs(String[] strAttr) {
		super("fabs", "Math.abs", MathMLDefinition.eMathOperator.MOP_ABS, 1, strAttr);
	}

	protected double calculate(double[] dValue) {
		return Math.abs(dValue[0]);
	}
}
