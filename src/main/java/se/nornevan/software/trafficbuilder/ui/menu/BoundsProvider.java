/*
 * Exposes the list of screen rectangles that a layout covers.
 */
package se.nornevan.software.trafficbuilder.ui.menu;

import com.badlogic.gdx.math.Rectangle;

import java.util.List;

public interface BoundsProvider {

    public List<Rectangle> getBounds();
}
