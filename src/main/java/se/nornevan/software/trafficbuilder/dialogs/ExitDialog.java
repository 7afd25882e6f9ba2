/*
 * A 300-wide panel with a title row, a RatingBar, a break and an exit button. It relays the
 * RatingBar's onVote to onActiveChanged and onPlayToggle to onHoverChanged, and an exit click to
 * onExit. Every relay checks the protected listener for null first, so events are dropped until a
 * subclass or package class assigns it.
 */
package se.nornevan.software.trafficbuilder.dialogs;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.comments.RatingBar;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class ExitDialog extends ListPanel {

    protected ExitListener listener;

    /**
     * Adapts the RatingBar's callbacks to ExitListener; it is built before the constructor runs,
     * so slider can take it at once.
     */
    private final RatingBar.RatingListener proxyListener = new RatingBar.RatingListener() {
        @Override
        public void onVote(boolean active) {
            if (listener != null) listener.onActiveChanged(active);
        }

        @Override
        public void onPlayToggle(boolean hover) {
            if (listener != null) listener.onHoverChanged(hover);
        }
    };

    private final RatingBar slider;
    private final IconTextButton exitButton;

    public ExitDialog() {
        setWidth(300);

        slider = new RatingBar(getWidth());
        slider.setListener(proxyListener);

        exitButton = addIconTextButton(Theme.getInstance().exitIcon, Strings.get("im_exit"), true, false);
        exitButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if (listener != null) listener.onExit();
            }
        });

        addLabeledRow(Strings.get("im_exit"));
        addRow(slider);
        addBreak();
        // The button is created earlier but added last, so it sits below the break.
        addRow(exitButton);

        updateLayout();
    }

    @Override
    public void onResize(float beforeWidth, float afterWidth, float screenHeight) {
        // x is (beforeWidth - 300) / 2, so a beforeWidth of 800 gives 250; y comes from afterWidth
        // minus the panel height, halved in the same way.
        setPosition((beforeWidth - getWidth()) / 2, (afterWidth - getHeight()) / 2);
    }

    /**
     * Has empty default methods, so a listener overrides only the events it needs.
     */
    public static abstract class ExitListener {

        public void onExit() {
        }

        public void onActiveChanged(boolean active) {
        }

        public void onHoverChanged(boolean hover) {
        }

    }

}
