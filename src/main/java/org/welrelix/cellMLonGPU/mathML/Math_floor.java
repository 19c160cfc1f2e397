/*
 * Rounds its single factor down, printed as floor in C and Math.floor in Java.
 */
package org.welrelix.cellMLonGPU.mathML;

//
// The implémentation of <floor/> tag
//
public class Math_floor extends MathFunctionOperator {

	public Math_floor(String[] strAttr) {
		super("floor", "Math.floor", MathMLDefinition.eMathOperator.MOP_FLOOR, 1, strAttr);
	}

	protected double calculate(double[] dValue) {
		return Math.floor(dValue[0]);
	}
}
