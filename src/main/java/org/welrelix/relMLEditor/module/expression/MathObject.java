/*
 * Root type of every expression node; getValue evaluates it to a double.
 */
package org.welrelix.relMLEditor.module.expression;

public abstract class MathObject {

    public abstract double getValue();

}
