/*
 * An operator node whose value is the product of its operands' values. Its text joins them with "
 * * ", so constants 2 and 3 print as "2.0 * 3.0" and give 6.0.
 */
package org.welrelix.relMLEditor.module.expression;

public class MathTimes extends MathOperator {

    @Override
    protected double calculate() {
        // The product starts at 1.0, so a node with no operands has the value 1.0.
        double product = 1.0;
        for (MathObject operand : operands) {
            product *= operand.getValue();
        }
        return product;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < operands.size(); i++) {
            if (i > 0) {
                sb.append(" * ");
            }
            sb.append(operands.get(i));
        }
        return sb.toString();
    }
}
