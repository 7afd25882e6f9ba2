/*
 * Fraction unit whose range and step are given as fractions and shown as whole percents; values
 * pass unchanged between internal and external form.
 */
package se.nornevan.software.trafficbuilder.widgets2;

import se.nornevan.software.trafficbuilder.controlled.Strings;

/**
 * Custom internal percent unit with option to have a label displayed.
 */
public class PercentUnit extends StepperControl.Unit {

    private final String label;
    private final float min;
    private final float max;
    private final float step;

    public PercentUnit(float min, float max, float step) {
        // A null label means no note, so the value text stays at y 0.
        this(min, max, step, null);
    }

    public PercentUnit(float min, float max, float step, String label) {
        this.label = label;
        this.min = min;
        this.max = max;
        this.step = step;
    }

    @Override
    public String getUnitLabel() {
        return label;
    }

    @Override
    public float getMin() {
        return min;
    }

    @Override
    public float getMax() {
        return max;
    }

    @Override
    public float getStep() {
        return step;
    }

    @Override
    public String format(float value) {
        // 0.25 gives round(25.0) = 25, shown as 25%; 0.125 gives round(12.5) = 13, shown as 13%.
        return String.format(Strings.getLocale(), "%d", Math.round(value * 100)) + "%";
    }

    @Override
    public float toExternal(float internal) {
        return internal;
    }

    @Override
    public float toInternal(float external) {
        return external;
    }
}
