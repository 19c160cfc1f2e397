/*
 * Logical and over two or more factors: any nonzero value counts as true and each fold step yields
 * 1.0 or 0.0.
 */
package org.welrelix.cellMLonGPU.mathML;

//
// The implémentation of <and/> tag
//
public class Math_and extends MathInfixOperator {

	public Math_and(String[] strAttr) {
		super("&&", MathMLDefinition.eMathOperator.MOP_AND, 2, strAttr);
	}

	protected double calculate(double dLeftValue, double dRightValue) {
		return (dLeftValue != 0.0 && dRightValue != 0.0) ? 1.0 : 0.0;
	}
}
