/*
 * Decimal unit over a caller-given min, max and step, shown with one decimal place; values pass
 * unchanged between internal and external form.
 */
package se.nornevan.software.trafficbuilder.widgets2;

import se.nornevan.software.trafficbuilder.controlled.Strings;

/**
 * Custom min to max numeric value support for stepper widget.
 */
public class RangeUnit extends StepperControl.Unit {

    private final float min;
    private final float max;
    private final float step;
    private final String label;

    public RangeUnit(float min, float max, float step) {
        // The empty default label means no note.
        this(min, max, step, "");
    }

    public RangeUnit(float min, float max, float step, String label) {
        this.min = min;
        this.max = max;
        this.step = step;
        this.label = label;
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
        // Only one decimal is shown, so with a step finer than 0.1 neighbouring values can show
        // the same text.
        return String.format(Strings.getLocale(), "%.1f", value);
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
