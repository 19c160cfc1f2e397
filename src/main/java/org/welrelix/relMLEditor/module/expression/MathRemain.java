/*
 * Floating-point remainder of operand 0 by operand 1, keeping the dividend's sign: -7 and 3 give
 * -1.0. Exactly two operands are required.
 */
package org.welrelix.relMLEditor.module.expression;

public class MathRemain extends MathOperator {
    @Override
    protected double calculate() {
        // Checked first so a zero divisor throws ArithmeticException instead of yielding NaN; the
        // divisor expression is evaluated again on the next line.
        if (operands.size() == 2 && operands.get(1).getValue() == 0) {
            throw new ArithmeticException("divided by zero");
        }
        if (operands.size() == 2) {
            return operands.get(0).getValue() % operands.get(1).getValue();
        } else {
            throw new IllegalArgumentException("Operands in remain operator must be 2. (" + operands.size() + ")");
        }
    }

    @Override
    public String toString() {
        if (operands.size() == 2) {
            return operands.get(0) + " % " + operands.get(1);
        } else {
            throw new IllegalStateException("Operands in remain operator must be 2. (" + operands.size() + ")");
        }
    }
}
