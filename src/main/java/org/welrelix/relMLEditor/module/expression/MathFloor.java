/*
 * Floor operator over exactly one operand, evaluated with Math.floor and printed as floor(x).
 */
package org.welrelix.relMLEditor.module.expression;

/**
 * <p> MathFloor </p>
 * <p> 床関数 </p>
 * 
 *
 */
public class MathFloor extends MathOperator {

	@Override
	protected double calculate() {
		// Any other operand count throws IllegalArgumentException here and IllegalStateException
		// in toString; for example, floor of -1.5 gives -2.0.
		if(operands.size() == 1) {
			return Math.floor(operands.get(0).getValue());
		}
		else {
			throw new IllegalArgumentException("Operands in floor operator must be 1. (" + operands.size() + ")");
		}
	}

	@Override
	public String toString() {
		if(operands.size() == 1) {
			return "floor(" + operands.get(0) + ")";
		}
		else {
			throw new IllegalStateException("Operands in floor operator must be 1. (" + operands.size() + ")");
		}
	}
}
