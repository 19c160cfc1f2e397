package org.welrelix.cellMLonGPU.mathML;

//
// The implémentation of <root/> tag (平方根: degree は扱わない)
//
public class Math_root extends MathFunctionOperator {

	public Math_root(String[] strAttr) {
		super("sqrt", "Math.sqrt", MathMLDefinition.eMathOperator.MOP_ROOT, 1, strAttr);
	}

	protected double calculate(double[] dValue) {
		return Math.sqrt(dValue[0]);
	}
}
