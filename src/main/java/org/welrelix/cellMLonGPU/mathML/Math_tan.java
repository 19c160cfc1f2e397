/*
 * Tangent of its single factor, printed as tan in C and Math.tan in Java.
 */
package org.welrelix.cellMLonGPU.mathML;

//
// The implémentation of <tan/> tag
//
public class Math_tan extends MathFunctionOperator {

	public Math_tan(String[] strAttr) {
		super("tan", "Math.tan", MathMLDefinition.eMathOperator.MOP_TAN, 1, strAttr);
	}

	protected double calculate(double[] dValue) {
		return Math.tan(dValue[0]);
	}
}
