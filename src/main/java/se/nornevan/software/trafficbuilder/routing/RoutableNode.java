/*
 * Contract for nodes a route can pass through: activation, reversal, validity and heading.
 */
package se.nornevan.software.trafficbuilder.routing;

import com.badlogic.gdx.math.Vector2;

public interface RoutableNode {

	public void setActive(final boolean active, 
			final Vector2 start, final Vector2 end);

	public void setReversed(boolean reversed, final boolean first);

	public boolean isValid();

	public float getHeading();

}
