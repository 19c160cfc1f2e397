/*
 * calculate returns only operand 0's value and does not read the rest; toString prints operand 0
 * followed by each later operand in brackets, e.g. v, i and j give v[i][j].
 */
package org.welrelix.relMLEditor.module.expression;

public class MathSelector extends MathOperator {
    @Override
    protected double calculate() {
        return operands.get(0).getValue();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(operands.get(0));
        for (int i =1; i < operands.size(); i++) {
            sb.append("[").append(operands.get(i).toString()).append("]");
        }
        return sb.toString();
    }
}
