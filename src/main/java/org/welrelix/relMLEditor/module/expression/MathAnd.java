/*
 * Logical AND over any number of operands, giving 1.0 or 0.0.
 */
package org.welrelix.relMLEditor.module.expression;

/**
 * <p> MathAnd </p>
 * <p> And演算クラス </p>
 * 
 *
 */
public class MathAnd extends MathOperator {

	/**
	 * And演算
	 */
	@Override
	protected double calculate() {
		// Only exactly 1.0 counts as true, so an operand of 2.0 gives 0.0; an empty operand list
		// gives 1.0.
		for(MathObject operand : operands) {
			if(operand.getValue() != 1.0) {
				return 0.0;
			}
		}
		
		return 1.0;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		for(int i = 0; i < operands.size(); i++) {
			sb.append(operands.get(i).toString());
			if(i + 1 < operands.size()) {
				sb.append(" & ");
			}
		}
		
		return sb.toString();
	}
}
