/*
 * Greater-or-equal comparison of exactly two operands, returning 1 or 0.
 */
package org.welrelix.relMLEditor.module.expression;

/**
 * <p> Geqオペレータ </p>
 * <p> よりも大きい、または等しい</p>
 *
 */
public class MathGeq extends MathOperator {

	@Override
	protected double calculate() {
		if(operands.size() == 2) {
			// For example, 3 >= 3 gives 1 and 2 >= 3 gives 0; a count other than two throws
			// IllegalArgumentException here and IllegalStateException in toString.
			return operands.get(0).getValue() >= operands.get(1).getValue() ? 1 : 0;
		}
		else {
			throw new IllegalArgumentException("Operands in geq operator must be 2. (" + operands.size() + ")");
		}
	}

	@Override
	public String toString() {
		if(operands.size() == 2) {
			return operands.get(0) + " >= " + operands.get(1);
		}
		else {
			throw new IllegalStateException("Operands in geq operator must be 2. (" + operands.size() + ")");
		}
	}
}
