/*
 * Greater-than test yielding 1.0 or 0.0, folded from the left over any further factors.
 */
package org.welrelix.cellMLonGPU.mathML;

//
// The implémentation of <gt/> tag
//
public class Math_gt extends MathInfixOperator {

	public Math_gt(String[] strAttr) {
		super(">", MathMLDefinition.eMathOperator.MOP_GT, 2, strAttr);
	}

	protected double calculate(double dLeftValue, double dRightValue) {
		return (dLeftValue > dRightValue) ? 1.0 : 0.0;
	}
}
