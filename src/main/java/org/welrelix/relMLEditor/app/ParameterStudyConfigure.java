/*
 * Holds the from, to and step values of a parameter study range; the setters change each value on
 * its own and no value is checked.
 */
package org.welrelix.relMLEditor.app;

public class ParameterStudyConfigure {

    private double fromValue;
    private double toValue;
    private double stepValue;

    /**
     * This form defaults the step to 0.01, so from 0 to 1 gets a step of 0.01.
     */
    public ParameterStudyConfigure(double from, double to) {
        fromValue = from;
        toValue = to;
        stepValue = 0.01;
    }

    public ParameterStudyConfigure(double from, double to, double step) {
        fromValue = from;
        toValue = to;
        stepValue = step;
    }

    public double getFromValue() {
        return fromValue;
    }

    public void setFromValue(double from) {
        fromValue = from;
    }

    public double getToValue() {
        return toValue;
    }

    public void setToValue(double to) {
        toValue = to;
    }

    public double getStepValue() {
        return stepValue;
    }

    public void setStepValue(double step) {
        stepValue = step;
    }
}
