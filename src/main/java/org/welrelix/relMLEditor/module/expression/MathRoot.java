/*
 * Square root of the single operand, e.g. 9 gives 3.0, and a negative operand gives NaN; any other
 * operand count throws.
 */
package org.welrelix.relMLEditor.module.expression;

public class MathRoot extends MathOperator {
    @Override
    protected double calculate() {
        if (operands.size() == 1) {
            return Math.sqrt(operands.get(0).getValue());
        } else {
            throw new IllegalArgumentException("Operands in root operator must be 1. (" + operands.size() + ")");
        }
    }

    @Override
    public String toString() {
        if (operands.size() == 1) {
            return "root(" + operands.get(0) + ")";
        } else {
            throw new IllegalStateException("Operands in root operator must be 1. (" + operands.size() + ")");
        }
    }
}
