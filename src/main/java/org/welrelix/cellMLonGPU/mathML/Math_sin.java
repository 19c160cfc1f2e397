/*
 * Sine of its single factor, printed as sin in C and Math.sin in Java.
 */
package org.welrelix.cellMLonGPU.mathML;

//
// The implémentation of <sin/> tag
//
public class Math_sin extends MathFunctionOperator {

	public Math_sin(String[] strAttr) {
		super("sin", "Math.sin", MathMLDefinition.eMathOperator.MOP_SIN, 1, strAttr);
	}

	protected double calculate(double[] dValue) {
		return Math.sin(dValue[0]);
	}
}
