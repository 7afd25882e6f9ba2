package se.nornevan.software.trafficbuilder.roadtype;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.engine.pool.Pool;
import se.nornevan.software.trafficbuilder.engine.pool.Poolable;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;

/**
 * Signal timer that toggles its vehicle's enabled flag every 0.1 s
 * during the last 1.5 s of the cycle.
 */
public class TrafficSignal implements Poolable<TrafficSignal> {

    private final static float CYCLE_LENGTH = TrafficSettings.scaleFactor;
    private final static float AMBER_THRESHOLD = (CYCLE_LENGTH - 1.5f);

    private float elapsed;
    private Vehicle light;
    private float tickTime;

    private Pool<TrafficSignal> listener;

    /**
     * Advance the internal state of the signal to the next timestamp.
     *
     * @param delta Amount of time to move signal phase forward.
     */
    public void advance(float delta) {

        elapsed +=delta;

        // Once elapsed reaches CYCLE_LENGTH it stays there, so getProgress never exceeds 1 and
        // toggling stops.
        if (elapsed >= CYCLE_LENGTH) {
            elapsed = CYCLE_LENGTH;
        } else if(elapsed >= AMBER_THRESHOLD){
            // light must be set before the last 1.5 s of the cycle. If CYCLE_LENGTH is under 1.5,
            // the threshold is negative and toggling starts at once.
            tickTime += delta;
            if (tickTime >= 0.1f) {
                // Reset to zero rather than reduced by 0.1, so overshoot is dropped. With delta
                // 0.016, a toggle comes every 7 steps, which is 0.112 s.
                tickTime = 0;
                light.setEnabled(!light.isEnabled());
            }
        }
    }

    public boolean isCycleComplete() {
        return elapsed >= CYCLE_LENGTH;
    }

    public void setLight(Vehicle light) {
        this.light = light;
    }

    public Vehicle getLight() {
        return this.light;
    }

    @Override
    public void setPool(Pool<TrafficSignal> pool) {
        this.listener = pool;
        // Zeroed when the pool assigns itself, so a reused signal restarts its cycle.
        elapsed = 0;
        tickTime = 0;
    }

	/**
	 * Get the elapsed part of the cycle.
	 *
	 * @return fraction of the cycle elapsed
	 */
	public float getProgress() {
		return elapsed/(CYCLE_LENGTH);
	}
}
