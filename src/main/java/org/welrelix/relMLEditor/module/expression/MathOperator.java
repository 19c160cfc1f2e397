/*
 * Base for operators holding an ordered operand list: getValue calls calculate anew on every call,
 * with no caching, and getOperands hands out the live list itself.
 */
package org.welrelix.relMLEditor.module.expression;

import java.util.ArrayList;
import java.util.List;

abstract public class MathOperator extends MathObject {

	protected List<MathObject> operands;

	public MathOperator() {
		operands = new ArrayList<>();
	}

	@Override
	public double getValue() {
		return calculate();
	}

	protected abstract double calculate();

	public void addOperand(MathObject operand) {
		operands.add(operand);
	}

	public List<MathObject> getOperands() {
		return operands;
	}
}
