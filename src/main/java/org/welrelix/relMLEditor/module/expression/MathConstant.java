/*
 * A leaf of an expression tree that holds a fixed number, gives it as its value and prints it with
 * String.valueOf.
 */
package org.welrelix.relMLEditor.module.expression;

public class MathConstant extends MathObject {

    protected double value;

    public MathConstant(double value) {
        this.value = value;
    }

    @Override
    public double getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
