/*
 * Ceiling operator over exactly one operand, evaluated with Math.ceil and printed as ceiling(x).
 */
package org.welrelix.relMLEditor.module.expression;

/**
 * <p> MathCeiling </p>
 * <p> 天井関数クラス </p>
 * 
 *
 */
public class MathCeiling extends MathOperator {

	@Override
	protected double calculate() {
		// Any other operand count throws IllegalArgumentException here and IllegalStateException
		// in toString; for example, ceiling of -1.5 gives -1.0.
		if(operands.size() == 1) {
			return Math.ceil(operands.get(0).getValue());
		}
		else {
			throw new IllegalArgumentException("Operands in ceiling operator must be 1. (" + operands.size() + ")");
		}
	}

	@Override
	public String toString() {
		if(operands.size() == 1) {
			return "ceiling(" + operands.get(0) + ")";
		}
		else {
			throw new IllegalStateException("Operands in ceiling operator must be 1. (" + operands.size() + ")");
		}
	}
}
