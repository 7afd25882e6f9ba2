/*
 * Offers four 50 by 50 icon buttons that report index 0 to 3 to a listener. Expanded, the panel is
 * 200 wide and shows all four; collapsed, it is 50 wide and shows only the first. select marks at
 * most one button as selected. The two lock methods switch touch input off or on, one for the
 * first button and one for the other three. getSecondButton exposes the button at index 1.
 */
package se.nornevan.software.trafficbuilder.dialogs;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.widget.FlowRow;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class LaneSelector extends ListPanel {

    /**
     * Stays null until setListener, and each click handler skips the call while it is null.
     */
    private LaneListener listener;

    private final IconTextButton button0;
    private final IconTextButton button1;
    private final IconTextButton button2;
    private final IconTextButton button3;

    private final FlowRow group;

    public LaneSelector() {
        // A null text makes the button icon-only.
        button0 = addIconTextButton(Theme.getInstance().firstLaneIcon, null, true, false);
        // One size shared by all four buttons, which the width sums below rely on.
        final float size = 50;
        button0.setSize(size, size);
        button0.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                // Each handler reports a fixed index that matches the index select uses for the
                // same button.
                if (listener != null) listener.onSelected(0);
            }
        });

        button1 = addIconTextButton(Theme.getInstance().secondLaneIcon, null, true, false);
        button1.setSize(size, size);
        button1.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if (listener != null) listener.onSelected(1);
            }
        });

        button2 = addIconTextButton(Theme.getInstance().thirdLaneIcon, null, true, false);
        button2.setSize(size, size);
        button2.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if (listener != null) listener.onSelected(2);
            }
        });

        button3 = addIconTextButton(Theme.getInstance().fourthLaneIcon, null, true, false);
        button3.setSize(size, size);
        button3.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if (listener != null) listener.onSelected(3);
            }
        });

        // Must follow the setSize calls: 4 × 50 gives a panel width of 200.
        setWidth(button0.getWidth() + button1.getWidth() + button2.getWidth() + button3.getWidth());

        // Fill it up with all buttons initially
        group = addRow(button0, button1, button2, button3);

        updateLayout();
    }

    /**
     * Width and row contents change together, so the panel fits exactly what it shows.
     */
    public void setExpanded(boolean expanded) {
        if (expanded) {
            setWidth(button0.getWidth() + button1.getWidth() + button2.getWidth() + button3.getWidth());
            group.replaceItems(button0, button1, button2, button3);

        } else {
            // Collapsed, only button0 stays in the row and the panel shrinks to 50.
            setWidth(button0.getWidth());
            group.replaceItems(button0);
        }
    }

    public void setListener(LaneListener listener) {
        this.listener = listener;
    }

    /**
     * An index outside 0 to 3, such as -1, clears all four.
     */
    public void select(int lane) {
        button0.setSelected(lane == 0);
        button1.setSelected(lane == 1);
        button2.setSelected(lane == 2);
        button3.setSelected(lane == 3);
    }

    /** A locked pause button (the first) takes no clicks until it is unlocked. */
    public void setPauseLocked(boolean locked) {
        // With Touchable.disabled the button receives no input events, so its click handler cannot
        // fire.
        button0.setTouchable(locked ? com.badlogic.gdx.scenes.scene2d.Touchable.disabled : com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
    }

    /** Locked speed buttons (the other three) take no clicks until they are unlocked. */
    public void setSpeedLocked(boolean locked) {
        // One value is computed and applied to all three buttons, so they always lock together.
        final com.badlogic.gdx.scenes.scene2d.Touchable touchable = locked ? com.badlogic.gdx.scenes.scene2d.Touchable.disabled : com.badlogic.gdx.scenes.scene2d.Touchable.enabled;
        button1.setTouchable(touchable);
        button2.setTouchable(touchable);
        button3.setTouchable(touchable);
    }

    public IconTextButton getSecondButton() {
        return button1;
    }

    /**
     * Has an empty default, so subclasses override onSelected only if they care.
     */
    public static abstract class LaneListener {
        public void onSelected(int lane) {
        }

    }

}
