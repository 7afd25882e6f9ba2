/*
 * Every half second of accumulated update time, reads the weather cycle's hour of day, sets the
 * tick state's multiplier and threshold from it and increments the tick state. The constructor
 * sets multiplier 3 and increments once, so the state already has a value before the first update.
 */
package se.nornevan.software.trafficbuilder.controlled;

import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.vehicle.WeatherCycle;

public class SteeringWheel {

    private float angle = 0f;
    int lowThreshold = 6;
    int highThreshold = 18;

    private final TickState motor;
    private final WeatherCycle sensor;

    public SteeringWheel(TickState motor, WeatherCycle sensor) {
        this.motor = motor;
        this.sensor = sensor;
        motor.setMultiplier(3f);
        motor.increment();
    }

    /**
     * The angle field only sums seconds since the last applyFrame; e.g. deltas of 0.3 and 0.3 fire
     * on the second call and reset it to 0, dropping the 0.1 over the limit.
     */
    public void update(float delta) {
        sensor.update(delta);

        angle = (angle + delta);
        if (angle >= 0.5f) {
            applyFrame();
        }
    }

    public void applyFrame() {
        angle = 0f;
        float hourOfDay = sensor.getHourOfDay();

        float newAngle = computeAngle(hourOfDay);
        float newDiv = computeStrength(hourOfDay);

        motor.setMultiplier(newAngle);
        motor.setThreshold(newDiv);
        motor.increment();
    }

    /**
     * Piecewise by hour around the thresholds 6 and 18: 0.12 at night and 0.2 by day, falling
     * linearly to 0 at each threshold hour; e.g. 17.5 gives 0.1 and 18.5 gives 0.06.
     */
    private float computeStrength(float hourOfDay) {
        float newDiv;
        if (hourOfDay > highThreshold + 1) {
            newDiv = 0.12f;
        } else if (hourOfDay > highThreshold) {
            newDiv = 0.12f * (hourOfDay - highThreshold) / (1);
        } else if (hourOfDay > highThreshold - 1) {
            newDiv = 0.2f * ((1 - (hourOfDay - (highThreshold-1)) / (1)));
        } else if (hourOfDay > lowThreshold + 1) {
            newDiv = 0.2f;
        } else if (hourOfDay > lowThreshold) {
            newDiv = 0.2f * (hourOfDay - lowThreshold) / (1);
        } else if (hourOfDay > lowThreshold - 1) {
            newDiv = 0.12f * ((1 - (hourOfDay - (lowThreshold-1)) / (1)));
        } else {
            newDiv = 0.12f;
        }
        return newDiv;
    }

    /**
     * Hours at or past 18 are shifted down by 12 and hours at or before 6 up by 12, then the range
     * 6..18 maps linearly onto -5.5..5.5; e.g. 12 gives 0, and 20 becomes 8, giving about -3.67.
     */
    private float computeAngle(float hourOfDay) {
        if (hourOfDay >= highThreshold) {
            hourOfDay -= 12;
        } else if (hourOfDay <= lowThreshold) {
            hourOfDay += 12;
        }
        return -5.5f + (11f) * (hourOfDay-lowThreshold) / (highThreshold - lowThreshold);
    }
}
