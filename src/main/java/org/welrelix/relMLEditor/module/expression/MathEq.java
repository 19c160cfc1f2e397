/*
 * Assignment operator that stores the right operand's value into a left-side variable and returns
 * it.
 */
package org.welrelix.relMLEditor.module.expression;

/**
 * <p> MathEq </p>
 * <p> 等式をあらわす演算子 </p>
 *
 */
public class MathEq extends MathOperator {

	/**
	 * 代入(=)を行う
	 */
	@Override
	protected double calculate() {
		// Only a variable, derivative, selector or user function may stand on the left; any other
		// type throws before the operand count is checked.
		if((operands.get(0) instanceof MathVariable)
			|| (operands.get(0) instanceof MathDerivative)
			|| (operands.get(0) instanceof MathSelector)
			|| (operands.get(0) instanceof MathUserFunction)) {
			
			if(operands.size() == 2) {
				// Only a MathVariable is assigned; for the other left-side types the right side is
				// evaluated and returned unchanged. For example, x = 4 sets x to 4 and returns
				// 4.0.
				if(operands.get(0) instanceof MathVariable) {
					// 変数へ代入
					((MathVariable)operands.get(0)).setValue(operands.get(1).getValue());
				}
				
				return operands.get(1).getValue();
			}
			else {
				throw new IllegalArgumentException("Operands in eq operator must be 2. (" + operands.size() + ")");
			}
		}
		else {
			throw new IllegalArgumentException("First operand must be Variable.");
		}
	}
	
	@Override
	public String toString() {
		if(operands.size() == 2) {
			return operands.get(0) + " = " + operands.get(1);
		}
		else {
			throw new IllegalStateException("Operands in eq operator must be 2. (" + operands.size() + ")");
		}
	}
}
