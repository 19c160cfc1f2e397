/*
 * Equality test over exactly two operands, returning 1 when their values are equal and 0
 * otherwise.
 */
package org.welrelix.relMLEditor.module.expression;

/**
 * <p> MathEqLogical </p>
 * <p> 論理式のEq</p>
 * 
 *
 */
public class MathEqLogical extends MathOperator {
	
	@Override
	protected double calculate() {
		if(operands.size() == 2) {
			// Values are compared exactly with ==, so a NaN operand always gives 0; a count other
			// than two throws IllegalArgumentException here and IllegalStateException in toString.
			if(operands.get(0).getValue() == operands.get(1).getValue()) {
				return 1;
			}
			else {
				return 0;
			}
		}
		else {
			throw new IllegalArgumentException("Operands in eq operator must be 2. (" + operands.size() + ")");
		}
	}

	@Override
	public String toString() {
		if(operands.size() == 2) {
			return operands.get(0) + " == " + operands.get(1);
		}
		else {
			throw new IllegalStateException("Operands in eq operator must be 2. (" + operands.size() + ")");
		}
	}
}
