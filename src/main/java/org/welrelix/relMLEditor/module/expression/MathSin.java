/*
 * Sine of the single operand, taken in radians by Math.sin, e.g. 0 gives 0.0; any other operand
 * count throws.
 */
package org.welrelix.relMLEditor.module.expression;

public class MathSin extends MathOperator {
    @Override
    protected double calculate() {
        if (operands.size() == 1) {
            return Math.sin(operands.get(0).getValue());
        } else {
            throw new IllegalArgumentException("Operands in sin operator must be 1. (" + operands.size() + ")");
        }
    }

    @Override
    public String toString() {
        if (operands.size() == 1) {
            return "sin(" + operands.get(0) + ")";
        } else {
            throw new IllegalStateException("Operands in sin operator must be 1. (" + operands.size() + ")");
        }
    }
}
