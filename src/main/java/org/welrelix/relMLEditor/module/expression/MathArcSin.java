/*
 * Arcsine operator over exactly one operand, evaluated with Math.asin and printed as arcsin(x).
 */
package org.welrelix.relMLEditor.module.expression;

/**
 * <p> MathArcSin </p>
 * <p> 逆正弦関数クラス </p>
 * 
 *
 */
public class MathArcSin extends MathOperator {

	@Override
	protected double calculate() {
		// Any other operand count throws IllegalArgumentException here and IllegalStateException
		// in toString; an input outside -1 to 1 gives NaN.
		if(operands.size() == 1) {
			return Math.asin(operands.get(0).getValue());
		}
		else {
			throw new IllegalArgumentException("Operands in arcsin operator must be 1. (" + operands.size() + ")");
		}
	}

	@Override
	public String toString() {
		if(operands.size() == 1) {
			return "arcsin(" + operands.get(0) + ")";
		}
		else {
			throw new IllegalStateException("Operands in arcsin operator must be 1. (" + operands.size() + ")");
		}
	}
}
