/*
 * Dims the whole screen and can show a spinner, a wrapped message and an OK button, each switched
 * on by its own setter. beforeLayout hides all three, so callers show what they need again after a
 * layout pass. onResize sizes the panel and the label width, then layoutChildren places the
 * children from the label's current text height. A click on OK only calls the registered
 * DismissListener; closing the dialog is left to that listener.
 */
package se.nornevan.software.trafficbuilder.ui.overlay;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.IndicatorRow;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import se.nornevan.software.trafficbuilder.controlled.Strings;

/**
 * Using all of the available space displays some text centered with and 'ok' button
 * which is intended to dismiss the dialog.
 */
public class MessageDialog extends ListPanel {

    /**
     * Null until setDismissListener is called; a click on OK with none set does nothing.
     */
    private DismissListener dismissListener;
    private final com.badlogic.gdx.scenes.scene2d.ui.Image background;
    private final IndicatorRow spinner;
    private final IconTextButton okButton;
    private final com.badlogic.gdx.scenes.scene2d.ui.Label messageLabel;

    public MessageDialog() {
        setIndicatorVisible(false);

        // A single translucent pixel, stretched to the panel size in layoutChildren and tinted
        // black at 0.8 alpha to dim what lies behind.
        background = new com.badlogic.gdx.scenes.scene2d.ui.Image(Theme.getInstance().translucentPixel);
        background.setColor(0f, 0f, 0f, 0.8f);
        addActor(background);

        // Screen content
        spinner = new IndicatorRow();
        addActor(spinner);

        okButton = createButton(Theme.getInstance().blueRoundedCompact, Strings.get("mm_ok"),
                true, false);
        okButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        addActor(okButton);

        messageLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("NA", Theme.getInstance().labelSmall);
        messageLabel.setWidth(60f); // replaced in onResize
        messageLabel.setAlignment(2);
        messageLabel.setWrap(true); // wrapping
        addActor(messageLabel);

        updateLayout();
    }

    /**
     * Runs on each layout pass, so visibility set earlier is lost; e.g. setOkVisible(true) has to
     * be called again after it.
     */
    @Override
    public void beforeLayout() {
        super.beforeLayout();

        spinner.setVisible(false);
        okButton.setVisible(false);
        messageLabel.setVisible(false);
    }

    @Override
    public void onResize(float screenWH, float screenHH, float screenRatioR) {
        super.onResize(screenWH, screenHH, screenRatioR);
        setSize(screenWH, screenHH);

        // Set from getWidth() minus 20 before layoutChildren runs, because the placement there reads this
        // label's values.
        messageLabel.setWidth(getWidth() - 20f);
        layoutChildren();
    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();
        background.setSize(getWidth(), getHeight());

        // The spinner sits above the getHeight() / 2 line and the message 20 below it.
        spinner.setPosition((getWidth() - spinner.getWidth()) / 2f, (getHeight() / 2f) - (spinner.getHeight()));
        // Width getWidth() - 20, centered, leaves 10 on each side; e.g. a 400 wide panel puts a
        // 380 wide label at x 10.
        messageLabel.setPosition((getWidth() - messageLabel.getWidth()) / 2f, (getHeight() / 2f) + 20f);
        // The button follows the label's getPrefHeight() + getY(), so any new text needs layoutChildren again,
        // which setMessage does.
        okButton.setPosition((getWidth() - okButton.getWidth()) / 2f,
                messageLabel.getPrefHeight() + messageLabel.getY());
    }

    public void setSpinnerVisible(boolean visible) {
        spinner.setVisible(visible);
    }

    /**
     * Null hides the label but keeps its old text and positions; any other text lays out the
     * children again so the button follows the new wrapped height.
     */
    public void setMessage(String message) {
        if (message != null) {
            messageLabel.setText(message);
            layoutChildren();
        }
        messageLabel.setVisible(message != null);
    }

    public void setOkVisible(boolean visible) {
        okButton.setVisible(visible);
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Abstract, with an empty default onDismiss that subclasses override as needed.
     */
    public static abstract class DismissListener {
        public void onDismiss() {
        }
    }

}
