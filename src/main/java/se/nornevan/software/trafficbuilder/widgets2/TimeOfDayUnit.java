/*
 * Steps a time of day held in minutes, as WeatherCycle.toMinutes counts them, from 0 up to one
 * full day, and shows it as two-digit hour and minute. Internal and external values are the same;
 * increment and decrement wrap past either end instead of stopping.
 */
package se.nornevan.software.trafficbuilder.widgets2;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.vehicle.WeatherCycle;

/**
 * Utility type that handles displaying a time of day value.
 */
public class TimeOfDayUnit extends StepperControl.Unit {

    private final float max;
    private final int step;

    public TimeOfDayUnit(int step) {
        // max is the minute count that WeatherCycle.toMinutes gives for 24:00.
        this.max = WeatherCycle.toMinutes(24, 0);
        this.step = step;
    }

    public TimeOfDayUnit() {
        // The default step is the minute count of a quarter hour.
        this((int)WeatherCycle.toMinutes(0, 15));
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
        long minutes = Math.round(value);
        int hour = WeatherCycle.hourOf(minutes);
        int minute = WeatherCycle.minuteOf(minutes);

        // A count that WeatherCycle.dayOf places past the first day is shown with hour 24 instead
        // of the hour from WeatherCycle.hourOf.
        if (WeatherCycle.dayOf(minutes) > 0) {
            hour = 24;
        }

        return String.format(Strings.getLocale(), "%02d", hour) + ":" + String.format(Strings.getLocale(), "%02d", minute);
    }


    @Override
    public float increment(float value) {
        float next = super.increment(value);
        // Reaching max wraps: with step s, a value of max - s steps to max and becomes 0, so
        // stepping never shows 24:00.
        if (next < max) {
            return next;
        }

        return next - max;
    }

    @Override
    public float decrement(float value) {
        float prev = super.decrement(value);
        // From 0, a step down gives -s, which wraps to max - s.
        if (prev < 0) {
            return prev + max;
        }

        return prev;
    }

    @Override
    public float toExternal(float internal) {
        return internal;
    }

    @Override
    public String getUnitLabel() {
        return null;
    }

    @Override
    public float getMin() {
        return 0;
    }

    @Override
    public float toInternal(float external) {
        return external;
    }

}
