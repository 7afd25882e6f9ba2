/*
 * Shows a selector widget's popup list inside an anchor group and closes it when the user touches
 * outside it. As the SelectionListener of a SelectorWidget, a click on that widget passes the
 * widget and its panel to onSelectionChanged, which removes any popup already shown, sizes and
 * places the new panel, scrolls it to the current pick and adds a transparent overlay under it.
 * Only one selector and one panel are held at a time. updatePosition gives the overlay the size
 * that positionPanel clamps against, so it should run before a panel is shown and again on each
 * resize.
 */
package se.nornevan.software.trafficbuilder.ui.widget.selector;

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import se.nornevan.software.trafficbuilder.GameUtils;

/**
 * Handle auto-positioning and placement of a selection popup when needed when showing selection panel
 * for selector widget.
 */
public class SelectorPanel extends SelectorWidget.SelectionListener {

    private final WidgetGroup anchor;
    /**
     * An Image with no drawable: nothing is drawn, but it takes touches across the whole area it
     * is sized to.
     */
    private final Actor overlay;

    private SelectorWidget<?> selector;
    private Actor selectionPanel;


    /**
     * anchor is the group the overlay and panel are added to, and the frame in which their
     * positions are set.
     */
    public SelectorPanel(WidgetGroup anchor) {
        this.anchor = anchor;

        overlay = new Image();
        overlay.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Any touch outside the panel closes it; returning false leaves the touch
                // unclaimed by this listener.
                detachPanel(selectionPanel);
                return false;
            }
        });
    }

    public void updatePosition(float width, float height, float ignored) {
        overlay.setSize(width, height);


        // Offsetting by the anchor's negative position puts the overlay's corner at the origin of
        // the anchor's parent rather than at the anchor's own origin.
        overlay.setPosition(-anchor.getX(), -anchor.getY());

        positionPanel();
    }


    private void positionPanel() {
        if (selectionPanel != null) {
            // The panel gets the full list height, capped 40 below the overlay height: a 500 high
            // list in a 400 high overlay gets 360.
            float height = Math.min(selector.getListHeight(), overlay.getHeight() - 40f);

            selectionPanel.setSize(selector.getWidth(), height);
            // Placement is worked out in absolute y from GameUtils.absoluteY, then turned back
            // into the anchor's frame by subtracting the anchor's absolute y.
            float ypos = GameUtils.absoluteY(selector);
            float anchorAbsolute = GameUtils.absoluteY(anchor);

            // With a 360 high panel in a 400 high overlay, the centred ypos is (400 - 360) / 2 =
            // 20.
            if (ypos + height > overlay.getHeight()) {
                // Center the panel vertically when it would reach past the top of the overlay.
                ypos = (overlay.getHeight() - height) / 2f;
                if ((ypos + anchorAbsolute) < 0) {
                    ypos = (overlay.getHeight() - height) / 2f;
                }
            }

            selectionPanel.setPosition(
                    selector.getX(),
                    ypos - anchorAbsolute
            );
        }
    }


    @Override
    public void onSelectionChanged(SelectorWidget<?> widget, Actor panel) {

        // Any popup already shown is removed first, so at most one is open.
        detachPanel(selectionPanel);

        selector = widget;
        selectionPanel = panel;

        // A null panel only closes the current one.
        if (selectionPanel != null) {
            positionPanel();

            // Scrolls the list so the current pick is in view.
            selector.updateHighlight();

            // The overlay is added before the panel, so the panel draws above it and is hit first
            // for touches inside its bounds; touches elsewhere land on the overlay.
            anchor.addActor(overlay);
            anchor.addActor(selectionPanel);
        }
    }


    /** Same as {@link #updatePosition}. */
    public void onResize(float width, float height, float ignored) {
        updatePosition(width, height, ignored);
    }

    /** Same as {@link #detachPanel}. */
    public void setActivePanel(Actor panel) {
        detachPanel(panel);
    }

    /**
     * Removes the overlay and the panel held in selectionPanel; with nothing shown it does
     * nothing.
     */
    public void detachPanel(Actor panel) {
        if (selectionPanel != null) {
            anchor.removeActor(overlay);
            anchor.removeActor(selectionPanel);

            selectionPanel = null;
        }
    }
}
