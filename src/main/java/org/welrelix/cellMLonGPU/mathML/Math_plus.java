/*
 * Sum of two or more factors, folded from the left and printed with + between them.
 */
package org.welrelix.cellMLonGPU.mathML;

//
// The implémentation of <plus/> tag
//
public class Math_plus extends MathInfixOperator {

	public Math_plus(String[] strAttr) {
		super("+", MathMLDefinition.eMathOperator.MOP_PLUS, 2, strAttr);
	}

	protected double calculate(double dLeftValue, double dRightValue) {
		return dLeftValue + dRightValue;
	}
}
