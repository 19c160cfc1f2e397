/*
 * Evaluates unary negation or binary subtraction from the operand count: operands 7 and 2 give
 * 5.0, a single 3 gives -3.0. Any other count throws, from calculate as IllegalArgumentException
 * and from toString as IllegalStateException.
 */
package org.welrelix.relMLEditor.module.expression;

public class MathMinus extends MathOperator {

    @Override
    protected double calculate() {
        if (operands.size() == 2) {
            return operands.get(0).getValue() - operands.get(1).getValue();
        } else if (operands.size() == 1) {
            return -1 * operands.get(0).getValue();
        } else {
            throw new IllegalArgumentException("Operands in minus operator must be 1 or 2. (" + operands.size() + ")");
        }
    }

    @Override
    public String toString() {
        if (operands.size() == 2) {
            return operands.get(0) + " - " + operands.get(1);
        } else if (operands.size() == 1) {
            return "-" + operands.get(0);
        } else {
            throw new IllegalStateException("Operands in minus operator must be 1 or 2. (" + operands.size() + ")");
        }
    }
}
