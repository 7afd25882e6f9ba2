/*
 * Square widget group with dialCount SpinningIcon children, each centred in the group. Layout is
 * disabled so the positions set here are kept.
 */
package se.nornevan.software.trafficbuilder.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

public class IndicatorRow extends WidgetGroup {

    private final Actor[] items;

    public IndicatorRow() {
        this(120, 4);
    }

    public IndicatorRow(int dialSize, int dialCount) {
        setLayoutEnabled(false);
        setSize(dialSize, dialSize);

        items = new Actor[dialCount];
        for (int i=0; i < items.length; i++) {
            // Both arguments are derived from the icon's index; with the default size of 120, icon
            // 0 gets (120, 150) and icon 1 gets (100, 300).
            items[i] = new SpinningIcon(getWidth() - 20*i, 150 * (i + 1));
            items[i].setPosition((getWidth() - items[i].getWidth()) / 2, (getHeight() - items[i].getHeight()) / 2);
            addActor(items[i]);
        }
    }
}
