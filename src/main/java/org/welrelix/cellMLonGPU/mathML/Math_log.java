/*
 * Base-10 logarithm of its single factor, printed as log10 in C and Math.log10 in Java.
 */
package org.welrelix.cellMLonGPU.mathML;

//
// The implémentation of <log/> tag (常用対数)
//
public class Math_log extends MathFunctionOperator {

	public Math_log(String[] strAttr) {
		super("log10", "Math.log10", MathMLDefinition.eMathOperator.MOP_LOG, 1, strAttr);
	}

	protected double calculate(double[] dValue) {
		return Math.log10(dValue[0]);
	}
}
