/*
 * Fallback branch of a piecewise: value and text come from operand 0; an empty list throws
 * IndexOutOfBoundsException.
 */
package org.welrelix.relMLEditor.module.expression;

public class MathOtherwise extends MathOperator {
    @Override
    protected double calculate() {
        return operands.get(0).getValue();
    }

    @Override
    public String toString() {
        return operands.get(0).toString() + ", otherwise";
    }
}
