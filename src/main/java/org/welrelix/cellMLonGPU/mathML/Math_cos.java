/*
 * Cosine of its single factor, printed as cos in both C and Math.cos in Java.
 */
package org.welrelix.cellMLonGPU.mathML;

//
// The implémentation of <cos/> tag
//
public class Math_cos extends MathFunctionOperator {

	public Math_cos(String[] strAttr) {
		super("cos", "Math.cos", MathMLDefinition.eMathOperator.MOP_COS, 1, strAttr);
	}

	protected double calculate(double[] dValue) {
		return Math.cos(dValue[0]);
	}
}
