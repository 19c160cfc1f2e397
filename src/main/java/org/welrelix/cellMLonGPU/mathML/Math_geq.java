/*
 * Greater-or-equal test yielding 1.0 or 0.0; with more factors, that result is compared with the
 * next factor.
 */
package org.welrelix.cellMLonGPU.mathML;

//
// The implémentation of <geq/> tag
//
public class Math_geq extends MathInfixOperator {

	public Math_geq(String[] strAttr) {
		super(">=", MathMLDefinition.eMathOperator.MOP_GEQ, 2, strAttr);
	}

	protected double calculate(double dLeftValue, double dRightValue) {
		return (dLeftValue >= dRightValue) ? 1.0 : 0.0;
	}
}
