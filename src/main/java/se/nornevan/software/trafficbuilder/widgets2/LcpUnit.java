/*
 * Numeric unit from a configurable minimum up to 300 in steps of one, shown with one decimal
 * place; values pass unchanged between internal and external form.
 */
package se.nornevan.software.trafficbuilder.widgets2;

import se.nornevan.software.trafficbuilder.controlled.Strings;

/**
 * Unit with a configurable minimum and a maximum of 300, stepping by one.
 */
public class LcpUnit extends StepperControl.Unit {

    private final int min;

    private final String label;

    public LcpUnit() {
        // Default minimum is 1, with the note text from the lcp_unit string.
        this(1, Strings.get("lcp_unit"));
    }

    public LcpUnit(int min, String label) {
        this.min = min;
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
    public String format(float value) {
        // Always one decimal, so 12 is shown as 12.0, with the decimal mark of the Strings locale.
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

    @Override
    public float getMax() {
        return 300f;
    }

    @Override
    public float getStep() {
        return 1f;
    }
}
