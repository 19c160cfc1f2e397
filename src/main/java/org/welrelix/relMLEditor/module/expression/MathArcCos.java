/*
 * Arccosine operator over exactly one operand, evaluated with Math.acos and printed as arccos(x).
 */
package org.welrelix.relMLEditor.module.expression;

/**
 * <p> MathArcCos </p>
 * <p> 逆余弦関数クラス </p>
 * 
 *
 */
public class MathArcCos extends MathOperator {

	@Override
	protected double calculate() {
		// Any other operand count throws IllegalArgumentException here and IllegalStateException
		// in toString; an input outside -1 to 1 gives NaN.
		if(operands.size() == 1) {
			return Math.acos(operands.get(0).getValue());
		}
		else {
			throw new IllegalArgumentException("Operands in arccos operator must be 1. (" + operands.size() + ")");
		}
	}

	@Override
	public String toString() {
		if(operands.size() == 1) {
			return "arccos(" + operands.get(0) + ")";
		}
		else {
			throw new IllegalStateException("Operands in arccos operator must be 1. (" + operands.size() + ")");
		}
	}
}
