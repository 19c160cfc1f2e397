/*
 * One piecewise branch: operand 0 is the value, operand 1 the condition, which calculate ignores
 * and MathPiecewise tests.
 */
package org.welrelix.relMLEditor.module.expression;

public class MathPiece extends MathOperator {
    @Override
    protected double calculate() {
        return operands.get(0).getValue();
    }

    @Override
    public String toString() {
        return operands.get(0).toString() + ", if " + operands.get(1).toString();
    }
}
