/*
 * Holds four SpinningIcon actors stacked and centred in a fixed 120 by 120 group with automatic
 * layout off, and centres the whole group in the space given on resize.
 */
package se.nornevan.software.trafficbuilder.screens;

import se.nornevan.software.trafficbuilder.widget.LayoutGroup;
import se.nornevan.software.trafficbuilder.widget.SpinningIcon;

/**
 * Layout grouping of items
 */
public class IconRingLayout extends LayoutGroup {

    private final com.badlogic.gdx.scenes.scene2d.Actor[] items;

    public IconRingLayout() {

        setLayoutEnabled(false);
        setSize(120, 120);

        items = new com.badlogic.gdx.scenes.scene2d.Actor[4];

        for (int i = 0; i < items.length; i++) {
            // Arguments step by index: (120, 150), (100, 300), (80, 450), (60, 600).
            items[i] = new SpinningIcon(getWidth() - (i*20), 150 * (i+1));
            items[i].setPosition((getWidth()-items[i].getWidth()) / 2, (getHeight()-items[i].getHeight()) / 2);

            addActor(items[i]);
        }
        invalidateLayout();
    }

    @Override
    public void onResize(float width, float height, float minWidth) {
        // A width of 800 gives x (800 - 120) / 2 = 340.
        setPosition((width-getWidth()) / 2, (height-getHeight()) / 2);
    }
}
