/*
 * An operator node whose value is the sum of its operands' values and whose text joins the
 * operands with " + ". With no operands the sum stays 0.0 and the text is empty.
 */
package org.welrelix.relMLEditor.module.expression;

public class MathPlus extends MathOperator {

    @Override
    protected double calculate() {
        double sum = 0.0;
        for (MathObject operand : operands) {
            sum += operand.getValue();
        }
        return sum;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < operands.size(); i++) {
            if (i > 0) {
                sb.append(" + ");
            }
            sb.append(operands.get(i));
        }
        return sb.toString();
    }
}
