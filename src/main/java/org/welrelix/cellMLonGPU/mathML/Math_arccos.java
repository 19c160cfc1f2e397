/*
 * Arc cosine of its single factor, printed as acos in C and Math.acos in Java.
 */
package org.welrelix.cellMLonGPU.mathML;

//
// The implémentation of <arccos/> tag
//
public class Math_arccos extends MathFunctionOperator {

	public Math_arccos(String[] strAttr) {
		super("acos", "Math.acos", MathMLDefinition.eMathOperator.MOP_ARCCOS, 1, strAttr);
	}

	protected double calculate(double[] dValue) {
		return Math.acos(dValue[0]);
	}
}
