/*
 * Exponential operator over exactly one operand, evaluated with Math.exp and printed as exp(x).
 */
package org.welrelix.relMLEditor.module.expression;

/**
 * <p> MathExp </p>
 * <p> 指数関数クラス </p>
 * 
 *
 */
public class MathExp extends MathOperator {

	@Override
	protected double calculate() {
		// Any other operand count throws IllegalArgumentException here and IllegalStateException
		// in toString; exp(0) gives 1.0, and very large inputs overflow to infinity.
		if(operands.size() == 1) {
			return Math.exp(operands.get(0).getValue());
		}
		else {
			throw new IllegalArgumentException("Operands in exp operator must be 1. (" + operands.size() + ")");
		}
	}

	@Override
	public String toString() {
		if(operands.size() == 1) {
			return "exp(" + operands.get(0) + ")";
		}
		else {
			throw new IllegalStateException("Operands in exp operator must be 1. (" + operands.size() + ")");
		}
	}
	
	
}
