/*
 * Absolute-value operator over exactly one operand, evaluated with Math.abs and printed as abs(x).
 */
package org.welrelix.relMLEditor.module.expression;

/**
 * <p> MathAbsolute </p>
 * <p> 絶対値クラス </p>
 * 
 *
 */
public class MathAbsolute extends MathOperator {

	@Override
	protected double calculate() {
		// Any other operand count throws IllegalArgumentException here and IllegalStateException
		// in toString; for example, abs of -3.5 gives 3.5.
		if(operands.size() == 1) {
			return Math.abs(operands.get(0).getValue());
		}
		else {
			throw new IllegalArgumentException("Operands in abs operator must be 1. (" + operands.size() + ")");
		}
	}

	@Override
	public String toString() {
		if(operands.size() == 1) {
			return "abs(" + operands.get(0) + ")";
		}
		else {
			throw new IllegalStateException("Operands in abs operator must be 1. (" + operands.size() + ")");
		}
	}
}
