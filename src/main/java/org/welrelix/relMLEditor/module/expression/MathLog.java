/*
 * Base-10 logarithm operator over exactly one operand, evaluated with Math.log10 and printed as
 * log(x).
 */
package org.welrelix.relMLEditor.module.expression;

/**
 * <p> MathLog </p>
 * <p> 対数関数クラス (常用対数で計算) </p>
 * 
 *
 */
public class MathLog extends MathOperator {

	@Override
	protected double calculate() {
		// Any other operand count throws IllegalArgumentException here and IllegalStateException
		// in toString; for example, log of 100 gives 2.0.
		if(operands.size() == 1) {
			return Math.log10(operands.get(0).getValue());
		}
		else {
			throw new IllegalArgumentException("Operands in log operator must be 1. (" + operands.size() + ")");
		}
	}

	@Override
	public String toString() {
		if(operands.size() == 1) {
			return "log(" + operands.get(0) + ")";
		}
		else {
			throw new IllegalStateException("Operands in log operator must be 1. (" + operands.size() + ")");
		}
	}
}
