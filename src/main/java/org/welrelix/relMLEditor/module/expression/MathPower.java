/*
 * Raises operand 0 to operand 1 with Math.pow, e.g. 2 and 10 give 1024.0; a negative base with a
 * fractional exponent gives NaN. Exactly two operands are required.
 */
package org.welrelix.relMLEditor.module.expression;

public class MathPower extends MathOperator {
    @Override
    protected double calculate() {
        if (operands.size() == 2) {
            return Math.pow(operands.get(0).getValue(), operands.get(1).getValue());
        } else {
            throw new IllegalArgumentException("Operands in power operator must be 2. (" + operands.size() + ")");
        }
    }

    @Override
    public String toString() {
        if (operands.size() == 2) {
            return "pow(" + operands.get(0) + ", " + operands.get(1) + ")";
        } else {
            throw new IllegalStateException("Operands in power operator must be 2. (" + operands.size() + ")");
        }
    }
}
