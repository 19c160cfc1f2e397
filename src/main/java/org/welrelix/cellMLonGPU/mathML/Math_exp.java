/*
 * Exponential of its single factor, printed as exp in C and Math.exp in Java.
 */
package org.welrelix.cellMLonGPU.mathML;

//
// The implémentation of <exp/> tag
//
public class Math_exp extends MathFunctionOperator {

	public Math_exp(String[] strAttr) {
		super("exp", "Math.exp", MathMLDefinition.eMathOperator.MOP_EXP, 1, strAttr);
	}

	protected double calculate(double[] dValue) {
		return Math.exp(dValue[0]);
	}
}
