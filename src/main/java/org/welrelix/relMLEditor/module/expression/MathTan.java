/*
 * Tangent of the single operand in radians via Math.tan; near odd multiples of pi/2 the result
 * grows very large rather than failing. Any other count throws.
 */
package org.welrelix.relMLEditor.module.expression;

public class MathTan extends MathOperator {
    @Override
    protected double calculate() {
        if (operands.size() == 1) {
            return Math.tan(operands.get(0).getValue());
        } else {
            throw new IllegalArgumentException("Operands in tan operator must be 1. (" + operands.size() + ")");
        }
    }

    @Override
    public String toString() {
        if (operands.size() == 1) {
            return "tan(" + operands.get(0) + ")";
        } else {
            throw new IllegalStateException("Operands in tan operator must be 1. (" + operands.size() + ")");
        }
    }
}
