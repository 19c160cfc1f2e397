/*
 * Named value kept in MathConstant's field, 0.0 unless given; setValue changes it in place for
 * every tree holding this object, and the parser makes a separate object for each ci.
 */
package org.welrelix.relMLEditor.module.expression;

public class MathVariable extends MathConstant {

    private String name;

    public MathVariable(String name) {
        super(0.0);
        this.name = name;
    }

    public MathVariable(String name, double value) {
        super(value);
        this.name = name;
    }

    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return name;
    }
}
