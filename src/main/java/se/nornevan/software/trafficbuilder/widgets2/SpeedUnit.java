package se.nornevan.software.trafficbuilder.widgets2;

import se.nornevan.software.trafficbuilder.controlled.Strings;

/**
 * Unit for speed values. The reported value is 60 divided by the stepped value, and zero stays zero.
 */
public class SpeedUnit extends StepperControl.Unit {

    @Override
    public String getUnitLabel() {
        return Strings.get("sp_unit");
    }

    @Override
    public String format(float value) {
        // StepperControl applies this to the internal value, so the stepped number is what is
        // displayed.
        return String.format(Strings.getLocale(), "%.1f", value);
    }

    /**
     * Same mapping as toInternal, because 60 / (60 / x) gives x back. An internal 30 reports 2,
     * and an internal 0.5 reports 120.
     */
    @Override
    public float toExternal(float internal) {
        // Zero maps to zero so there is no division by zero.
        if (internal == 0f) {
            return 0f;
        }

        return 1f / (internal / 60f);
    }

    /** The stepped number for an external value, as the slider shows it. */
    public float convert(float external) {
        return toInternal(external);
    }

    @Override
    public float getMin() {
        return 0f;
    }

    @Override
    public float toInternal(float external) {
        if (external  == 0f) {
            return  0f;
        }
        return 1f / (external / 60f);
    }

    @Override
    public float getMax() {
        return 60f;
    }

    @Override
    public float getStep() {
        return 0.1f;
    }
}
