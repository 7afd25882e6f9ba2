package se.nornevan.software.trafficbuilder.lists;

import com.badlogic.gdx.f.a.a.b;
import com.badlogic.gdx.f.a.a.g;
import com.badlogic.gdx.f.a.b.d;
import com.badlogic.gdx.f.a.b_2;
import com.badlogic.gdx.f.a.f;

import se.nornevan.software.trafficbuilder.ui.expandable.ZoomAnimator;

/**
 * Lifts a grabbed item onto the stage next to its group. Only one grab is open at a time.
 */
public class DragController extends SelectionGroup.HighlightListener {

    private final g stage;
    private final b_2 frame;
    private final com.badlogic.gdx.f.a.e dragGroup;
    private final com.badlogic.gdx.f.a.a.e dragWrapper;
    private final ZoomAnimator pulse;

    private b_2 selected;

    private int index;
    private SelectionGroup<?> group;

    public DragController(g stage) {
        this.stage = stage;
        frame = new b();
        frame.a(new d() {
            @Override
            public boolean a(f event, float x, float y, int pointer, int button) {
                // A touch on the frame ends the current grab. The handler returns false.
                onRelease(selected);
                return false;
            }
        });
        dragGroup = new com.badlogic.gdx.f.a.e();
        dragWrapper = new com.badlogic.gdx.f.a.a.e(dragGroup);
        pulse = new ZoomAnimator(0.08f);
    }

    public void placeAt(float x, float y, float width) {
        frame.c(x, y);
        frame.a(-stage.i(), -stage.j());
        updateLayout();
    }

    private void updateLayout() {
        float x, y;

        // Ensure the dragged item stays inside draggable area..
        if (selected != null) {
            // Centres selected on the group's k() span, then clamps it into 0 to frame.k() minus
            // selected.k().
            x = accumulatedX(group) + (group.k() / 2f) - (selected.k() / 2f);
            if ((x + selected.k()) > frame.k()) {
                x = frame.k() - selected.k();
            } else if (x < 0f) {
                x = 0f;
            }

            y = accumulatedY(group) + group.l();
            // Here index holds the contentHeight handed over by SelectionGroup.
            if (index > frame.l()) {
                // Content taller than the frame: show it inside the scroll pane.
                selected.a(0f, 0f);
                dragGroup.b(selected);
                dragGroup.c(selected.k(), index);

                dragWrapper.c(dragGroup.k(), frame.l());
                dragWrapper.i_();
                dragWrapper.p(1f);
                dragWrapper.K();
                dragWrapper.a(
                        x - accumulatedX(stage),
                        0f - accumulatedY(stage));

                // Each branch removes the other holder from the stage, so only the wrapper or the
                // bare item is shown.
                stage.c(selected);
                stage.b(dragWrapper);

                selected.d_(true);
                stage.b(pulse);
                pulse.start(dragWrapper, true);
            } else {
                // The item is placed past the group first. If it overflows, it is flipped before
                // the group. If that is negative too, it is pinned to frame.l() minus
                // selected.l().
                if ((y + selected.l()) > frame.l()) {
                    y = accumulatedY(group) - selected.l();
                    if (y < 0f) {
                        y = frame.l() - selected.l();
                    }
                } else if (y < 0f) {
                    y = 0f;
                }
                selected.a(x - accumulatedX(stage),
                        y - accumulatedY(stage));
                stage.c(dragWrapper);
                stage.b(selected);

                stage.b(pulse);
                pulse.start(selected, true);
            }
        }
    }

    /**
     * Sums i() up the f() chain until it reaches null. accumulatedY does the same with j().
     */
    private float accumulatedX(b_2 item) {
        if (item == null) {
            return 0f;
        } else {
            return item.i() + accumulatedX(item.f());
        }
    }

    private float accumulatedY(b_2 item) {
        if (item == null) {
            return 0f;
        } else {
            return item.j() + accumulatedY(item.f());
        }
    }

    @Override
    public void onGrab(SelectionGroup<?> group, b_2 item, int yOffset) {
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
            stage.b(frame);
            updateLayout();
        }
    }

    @Override
    public void onRelease(b_2 item) {
        // The item argument is ignored: this always acts on selected, and it does nothing when no
        // grab is open.
        if (selected != null) {
            stage.c(selected);
            dragGroup.c(selected);
            group.setSoundEnabled(false);
            stage.c(frame);
            boolean container1 = stage.c(selected);
            boolean container2 = stage.c(dragWrapper);
            stage.b(pulse);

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
