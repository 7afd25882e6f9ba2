package se.nornevan.software.trafficbuilder.lists;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import se.nornevan.software.trafficbuilder.ui.expandable.ZoomAnimator;

/**
 * Lifts a grabbed item onto the stage next to its group. Only one grab is open at a time.
 */
public class DragController extends SelectionGroup.HighlightListener {

    private final WidgetGroup stage;
    private final Actor frame;
    private final com.badlogic.gdx.scenes.scene2d.Group dragGroup;
    private final com.badlogic.gdx.scenes.scene2d.ui.ScrollPane dragWrapper;
    private final ZoomAnimator pulse;

    private Actor selected;

    private int index;
    private SelectionGroup<?> group;

    public DragController(WidgetGroup stage) {
        this.stage = stage;
        frame = new Image();
        frame.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A touch on the frame ends the current grab. The handler returns false.
                onRelease(selected);
                return false;
            }
        });
        dragGroup = new com.badlogic.gdx.scenes.scene2d.Group();
        dragWrapper = new com.badlogic.gdx.scenes.scene2d.ui.ScrollPane(dragGroup);
        pulse = new ZoomAnimator(0.08f);
    }

    public void placeAt(float x, float y, float width) {
        frame.setSize(x, y);
        frame.setPosition(-stage.getX(), -stage.getY());
        updateLayout();
    }

    /** Same as {@link #placeAt}. */
    public void onResize(float x, float y, float width) {
        placeAt(x, y, width);
    }

    /** Same as {@link #onRelease}: ends the open grab, whatever the argument. */
    public void setTarget(Actor item) {
        onRelease(item);
    }

    /** Same as {@link #onRelease}: ends the open grab, whatever the argument. */
    public void setGroup(Actor item) {
        onRelease(item);
    }

    /** Same as {@link #onRelease}: ends the open grab, whatever the argument. */
    public void setActivePanel(Actor item) {
        onRelease(item);
    }

    /** Same as {@link #onRelease}: ends the open grab, whatever the argument. */
    public void setFrame(Actor item) {
        onRelease(item);
    }

    /** Same as {@link #onRelease}: ends the open grab, whatever the argument. */
    public void setDragTarget(Actor item) {
        onRelease(item);
    }

    private void updateLayout() {
        float x, y;

        // Ensure the dragged item stays inside draggable area..
        if (selected != null) {
            // Centres selected on the group's getWidth() span, then clamps it into 0 to frame.getWidth() minus
            // selected.getWidth().
            x = accumulatedX(group) + (group.getWidth() / 2f) - (selected.getWidth() / 2f);
            if ((x + selected.getWidth()) > frame.getWidth()) {
                x = frame.getWidth() - selected.getWidth();
            } else if (x < 0f) {
                x = 0f;
            }

            y = accumulatedY(group) + group.getHeight();
            // Here index holds the contentHeight handed over by SelectionGroup.
            if (index > frame.getHeight()) {
                // Content taller than the frame: show it inside the scroll pane.
                selected.setPosition(0f, 0f);
                dragGroup.addActor(selected);
                dragGroup.setSize(selected.getWidth(), index);

                dragWrapper.setSize(dragGroup.getWidth(), frame.getHeight());
                dragWrapper.validate();
                dragWrapper.setScrollPercentY(1f);
                dragWrapper.updateVisualScroll();
                dragWrapper.setPosition(
                        x - accumulatedX(stage),
                        0f - accumulatedY(stage));

                // Each branch removes the other holder from the stage, so only the wrapper or the
                // bare item is shown.
                stage.removeActor(selected);
                stage.addActor(dragWrapper);

                selected.setVisible(true);
                stage.addActor(pulse);
                pulse.start(dragWrapper, true);
            } else {
                // The item is placed past the group first. If it overflows, it is flipped before
                // the group. If that is negative too, it is pinned to frame.getHeight() minus
                // selected.getHeight().
                if ((y + selected.getHeight()) > frame.getHeight()) {
                    y = accumulatedY(group) - selected.getHeight();
                    if (y < 0f) {
                        y = frame.getHeight() - selected.getHeight();
                    }
                } else if (y < 0f) {
                    y = 0f;
                }
                selected.setPosition(x - accumulatedX(stage),
                        y - accumulatedY(stage));
                stage.removeActor(dragWrapper);
                stage.addActor(selected);

                stage.addActor(pulse);
                pulse.start(selected, true);
            }
        }
    }

    /**
     * Sums getX() up the getParent() chain until it reaches null. accumulatedY does the same with getY().
     */
    private float accumulatedX(Actor item) {
        if (item == null) {
            return 0f;
        } else {
            return item.getX() + accumulatedX(item.getParent());
        }
    }

    private float accumulatedY(Actor item) {
        if (item == null) {
            return 0f;
        } else {
            return item.getY() + accumulatedY(item.getParent());
        }
    }

    @Override
    public void onGrab(SelectionGroup<?> group, Actor item, int yOffset) {
        // Release item from a possible open grab..
        onRelease(selected);

        if (this.group != null) {
            this.group.setSoundEnabled(false);
        }

        this.group = group;
        this.group.setSoundEnabled(true);

        selected = item;
        index = yOffset;

        if (selected != null) {
            stage.addActor(frame);
            updateLayout();
        }
    }

    @Override
    public void onRelease(Actor item) {
        // The item argument is ignored: this always acts on selected, and it does nothing when no
        // grab is open.
        if (selected != null) {
            stage.removeActor(selected);
            dragGroup.removeActor(selected);
            group.setSoundEnabled(false);
            stage.removeActor(frame);
            boolean container1 = stage.removeActor(selected);
            boolean container2 = stage.removeActor(dragWrapper);
            stage.addActor(pulse);

            if (container1) {
                // The closing pulse goes to whichever holder was still on the stage.
                pulse.start(selected, false);
            } else if (container2) {
                pulse.start(dragWrapper, false);
            }

            selected = null;
        }
    }
}
