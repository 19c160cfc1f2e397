/*
 * Arctangent operator over exactly one operand, evaluated with Math.atan and printed as arctan(x).
 */
package org.welrelix.relMLEditor.module.expression;

/**
 * <p> MathArcTan </p>
 * <p> 逆正接関数クラス </p>
 * 
 *
 */
public class MathArcTan extends MathOperator {

	@Override
	protected double calculate() {
		// Any other operand count throws IllegalArgumentException here and IllegalStateException
		// in toString; the result lies between -π/2 and π/2.
		if(operands.size() == 1) {
			return Math.atan(operands.get(0).getValue());
		}
		else {
			throw new IllegalArgumentException("Operands in arctan operator must be 1. (" + operands.size() + ")");
		}
	}

	@Override
	public String toString() {
		if(operands.size() == 1) {
			return "arctan(" + operands.get(0) + ")";
		}
		else {
			throw new IllegalStateException("Operands in arctan operator must be 1. (" + operands.size() + ")");
		}
	}
}
