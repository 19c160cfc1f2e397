/*
 * Division of exactly two operands, with a zero divisor rejected before dividing.
 */
package org.welrelix.relMLEditor.module.expression;

/**
 * <p> MathDivideクラス </p>
 * <p> 除算 </p>
 * 
 *
 */
public class MathDivide extends MathOperator {

	@Override
	protected double calculate() {
		// The divisor is checked first, so 6 / 0 throws ArithmeticException rather than yielding
		// infinity, while 6 / 3 gives 2.0; any count other than two throws
		// IllegalArgumentException.
		if(operands.size() == 2 && operands.get(1).getValue() == 0.0) {
			// 0での除算
			throw new ArithmeticException("divided by zero");
		}
		else if(operands.size() == 2) {
			return operands.get(0).getValue() / operands.get(1).getValue();
		}
		else {
			throw new IllegalArgumentException("Operands in divide operator must be 2. (" + operands.size() + ")");
		}
	}

	@Override
	public String toString() {
		if(operands.size() == 2) {
			return operands.get(0) + " / " + operands.get(1);
		}
		else {
			throw new IllegalStateException("Operands in divide operator must be 2. (" + operands.size() + ")");
		}
	}
}
