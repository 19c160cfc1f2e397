/*
 * Arc tangent of its single factor, printed as atan in C and Math.atan in Java.
 */
package org.welrelix.cellMLonGPU.mathML;

//
// The implémentation of <arctan/> tag
//
public class Math_arctan extends MathFunctionOperator {

	public Math_arctan(String[] strAttr) {
		super("atan", "Math.atan", MathMLDefinition.eMathOperator.MOP_ARCTAN, 1, strAttr);
	}

	protected double calculate(double[] dValue) {
		return Math.atan(dValue[0]);
	}
}
