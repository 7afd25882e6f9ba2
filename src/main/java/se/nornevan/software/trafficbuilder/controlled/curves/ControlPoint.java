/*
 * Mutable holder pairing a position vector with a float distance.
 */
package se.nornevan.software.trafficbuilder.controlled.curves;

import com.badlogic.gdx.math.Vector2;

public class ControlPoint {
	public final Vector2 position = new Vector2();
	public float distance;
}
