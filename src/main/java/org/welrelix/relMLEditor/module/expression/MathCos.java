/*
 * Cosine operator over exactly one operand, evaluated with Math.cos and printed as cos(x).
 */
package org.welrelix.relMLEditor.module.expression;

/**
 * <p> MathCos </p>
 * <p> コサインをあらわす演算子 </p>
 * 
 *
 */
public class MathCos extends MathOperator {



	/**
	 * コサインを求める
	 */
	@Override
	protected double calculate() {
		// The operand is taken in radians, so cos(0) gives 1.0; any other operand count throws
		// IllegalArgumentException here and IllegalStateException in toString.
		if(operands.size() == 1) {
			return Math.cos(operands.get(0).getValue());
		}
		else {
			throw new IllegalArgumentException("Operands in cos operator must be 1. (" + operands.size() + ")");
		}
	}



	@Override
	public String toString() {
		if(operands.size() == 1) {
			return "cos(" + operands.get(0) + ")";
		}
		else {
			throw new IllegalStateException("Operands in cos operator must be 1. (" + operands.size() + ")");
		}
	}

}
