/*
 * Measures time between vehicle spawns. Callers add elapsed time, and isReady reports when it
 * reaches a randomized interval. The base interval comes from a vehicles-per-minute rate, jitter
 * is 0.7 of the base, and randomizeInterval must run before isReady can return true, because the
 * interval starts at 0.
 */
package se.nornevan.software.trafficbuilder.model;

import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;

public class SpawnTimer {

	private VehicleType type;
	private float baseInterval, jitter;
	private float elapsed = 0, nextInterval = 0;
	private boolean repeating = false;
	
	public SpawnTimer() {
		setSpawnRate(4);
	}
	
	public SpawnTimer(final VehicleType type) {
		setSpawnRate(type.getDefaultSpawnRate());
		setType(type);
	}
	
	public void setRepeating(final boolean repeating) {
		this.repeating = repeating;
	}
	
	public void setType(final VehicleType type) {
		this.type = type;
	}
	
	public VehicleType getType() {
		return type;
	}
	
	public void addElapsed(final float elapsed) {
		this.elapsed += elapsed;
	}
	
	public boolean isReady() {
		
		// An interval of 0 or less never fires, both before the first randomizeInterval and at a
		// spawn rate of 0.
		if (nextInterval <= 0) {
			return false;
		}
		
		if (elapsed >= nextInterval) {

			// Repeating timers drop any overshoot; others carry it over, so an interval of 5 with
			// 7 elapsed leaves 2.
			if (repeating) {
				reset();
			}
			else {
				elapsed -= nextInterval;
			}
			
			return true;
		}
		else return false;
	}
	
	public void randomizeInterval(final boolean augmented) {
		
		// The result is uniform between base minus jitter and base plus jitter: a base of 15 gives
		// 4.5 to 25.5, scaled by 0.7 when augmented.
		nextInterval = baseInterval - jitter + (float) (Math.random() * 2.0 * jitter);
		
		if (augmented) nextInterval *= 0.7f;
	}
	
	public float getBaseInterval() {
		return baseInterval;
	}
	
	public void setBaseInterval(final float baseInterval) {
		this.baseInterval = baseInterval;
		this.setJitter(baseInterval * 0.7f);
	}
	
	public void setSpawnRate(final float vehiclesPerMinute) {
		
		// Converts vehicles per minute to seconds per vehicle: 4 per minute gives 15 seconds, and
		// 0 gives a base interval of 0.
		if (vehiclesPerMinute == 0) this.setBaseInterval(0);
		else this.setBaseInterval(baseInterval = 1f / (vehiclesPerMinute / 60));
	}
	
	/** The base interval in seconds, which the lane's rate slider shows as vehicles per minute. */
	public float getSpeed() {
		return getBaseInterval();
	}
	
	public void setSpeed(final float baseInterval) {
		setBaseInterval(baseInterval);
	}
	
	public void setJitter(final float jitter) {
		this.jitter = jitter;
	}
	
	
	public void reset() {
		elapsed = 0;
	}
}
