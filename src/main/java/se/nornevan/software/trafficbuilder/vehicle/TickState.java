/*
 * Holds a tick counter that only grows through increment, plus a threshold and multiplier;
 * differsFrom reports whether the count has moved from a given value.
 */
package se.nornevan.software.trafficbuilder.vehicle;

public class TickState {

	/**
	 * Tick counter
	 */
	private int count = 0;
	/**
	 * Defaults 0.2 and 1.0 hold until the setters replace them, and neither setter checks its
	 * range.
	 */
	private float threshold = 0.2f;
	private float multiplier = 1.0f;

	public float getThreshold() {
		return threshold;
	}

	public void setThreshold( float t ) {
		threshold = t;
	}

	public float getMultiplier() {
		return multiplier;
	}

	public void setMultiplier( float m ) {
		this.multiplier = m;
	}	

	public void increment() {
		this.count++;
	}
	
	public int getCount() {
		return count;
	}
	
	public boolean differsFrom( int other ) {
		return this.count != other;
	}

	
}
