/*
 * Whole-number unit with a caller-given range, step and note label; the short constructor uses an
 * empty label, which setNote treats as no note.
 */
package se.nornevan.software.trafficbuilder.widgets2;

import se.nornevan.software.trafficbuilder.controlled.Strings;

/**
 * Custom unit for handling input on integer range.
 */
public class IntUnit extends StepperControl.Unit {

    private int min;
    private int max;
    private int step;
    private final String label;

    public IntUnit(int min, int max, int step) {
        this(min, max, step, "");
    }

    public IntUnit(int min, int max, int step, String label) {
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
    public float toExternal(float value) {
        // Both conversions round to the nearest whole number, so 2.6 becomes 3 either way.
        return Math.round(value);
    }

    @Override
    public float toInternal(float value) {
        return Math.round(value);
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
        // Formats the rounded value with the locale from Strings.
        return String.format(Strings.getLocale(), "%d", Math.round(value));
    }
}
