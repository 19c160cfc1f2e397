/*
 * Returns the value of the first branch whose condition evaluates to exactly 1.0, scanning
 * operands in order; an otherwise returns as soon as it is reached, so one placed before the
 * pieces shadows them.
 */
package org.welrelix.relMLEditor.module.expression;

public class MathPiecewise extends MathOperator {
    @Override
    protected double calculate() {
        for (MathObject op : operands) {
            if (op instanceof MathPiece) {
                double cond = ((MathPiece) op).getOperands().get(1).getValue();
                // Only 1.0 counts as true: conditions of 0 and 1 on two pieces valued 5 and 7 give
                // 7, while a condition of 2.0 matches nothing.
                if (cond == 1) {
                    // if ((condition true))
                    return ((MathPiece) op).getOperands().get(0).getValue();
                }
            } else if (op instanceof MathOtherwise) {
                return ((MathOtherwise) op).getOperands().get(0).getValue();
            } else {
                throw new IllegalArgumentException("Operands in piecewise operator must be piece or otherwise. (" + op.getClass().getSimpleName() + ")");
            }
        }
        // Reached when no condition was 1.0 and there was no otherwise, including an empty operand
        // list.
        throw new IllegalStateException("This piecewise operator can't return value.");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{\n");
        for (MathObject op: operands) {
            sb.append(op.toString()).append("\n");
        }
        sb.append("}");
        return sb.toString();
    }
}
