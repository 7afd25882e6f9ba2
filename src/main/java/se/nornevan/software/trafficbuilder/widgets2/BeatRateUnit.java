/*
 * Whole-number unit from 1 to 10 in steps of one, with its note text from the bp_unit string;
 * internal and external values are the same.
 */
package se.nornevan.software.trafficbuilder.widgets2;

import se.nornevan.software.trafficbuilder.controlled.Strings;

/**
 * Whole-number unit stepping from 1 to 10.
 */
public class BeatRateUnit extends StepperControl.Unit {

    @Override
    public String getUnitLabel() {
        return Strings.get("bp_unit");
    }

    @Override
    public String format(float value) {
        // Rounds for display, so a stored 3.0 is shown as 3, not 3.0.
        return String.valueOf(Math.round(value));
    }

    @Override
    public float toExternal(float internal) {
        return internal;
    }

    @Override
    public float getMin() {
        return 1f;
    }

    @Override
    public float toInternal(float external) {
        return external;
    }

    @Override
    public float getMax() {
        return 10f;
    }

    @Override
    public float getStep() {
        return 1f;
    }
}
