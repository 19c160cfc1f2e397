/*
 * First factor raised to the second, printed as pow in C and Math.pow in Java.
 */
package org.welrelix.cellMLonGPU.mathML;

//
// The implémentation of <power/> tag
//
public class Math_power extends MathFunctionOperator {

	public Math_power(String[] strAttr) {
		super("pow", "Math.pow", MathMLDefinition.eMathOperator.MOP_POWER, 2, strAttr);
	}

	protected double calculate(double[] dValue) {
		return Math.pow(dValue[0], dValue[1]);
	}
}
