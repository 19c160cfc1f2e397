/*
 * Natural logarithm operator over exactly one operand, evaluated with Math.log and printed as
 * ln(x).
 */
package org.welrelix.relMLEditor.module.expression;

/**
 * <p> MathLn </p>
 * <p> 自然対数関数クラス </p>
 * 
 *
 */
public class MathLn extends MathOperator {

	@Override
	protected double calculate() {
		// Any other operand count throws IllegalArgumentException here and IllegalStateException
		// in toString; ln(0) gives negative infinity, and a negative input gives NaN.
		if(operands.size() == 1) {
			return Math.log(operands.get(0).getValue());
		}
		else {
			throw new IllegalArgumentException("Operands in ln operator must be 1. (" + operands.size() + ")");
		}
	}

	@Override
	public String toString() {
		if(operands.size() == 1) {
			return "ln(" + operands.get(0) + ")";
		}
		else {
			throw new IllegalStateException("Operands in ln operator must be 1. (" + operands.size() + ")");
		}
	}
}
