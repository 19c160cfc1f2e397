/*
 * Rounds its single factor up, printed as ceil in C and Math.ceil in Java.
 */
package org.welrelix.cellMLonGPU.mathML;

//
// The implémentation of <ceiling/> tag
//
public class Math_ceiling extends MathFunctionOperator {

	public Math_ceiling(String[] strAttr) {
		super("ceil", "Math.ceil", MathMLDefinition.eMathOperator.MOP_CEILING, 1, strAttr);
	}

	protected double calculate(double[] dValue) {
		return Math.ceil(dValue[0]);
	}
}
