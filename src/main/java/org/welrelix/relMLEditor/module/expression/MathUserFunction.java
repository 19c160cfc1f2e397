package org.welrelix.relMLEditor.module.expression;

/**
 * A user-defined function, &lt;apply&gt;&lt;fn&gt;f&lt;/fn&gt; args&lt;/apply&gt;: the function and its arguments.
 */
public class MathUserFunction extends MathOperator {

    private MathObject function;

    public void setFunction(MathObject function) {
        this.function = function;
    }

    /**
     * The function is not defined here, so it always returns 0.
     */
    @Override
    protected double calculate() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(function).append("(");
        for (int i = 0; i < operands.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(operands.get(i));
        }
        return sb.append(")").toString();
    }
}
