/*
 * Builds a 140-wide panel of signal controls: a degrees readout, an optional row of three
 * direction buttons, a pair of step buttons, an indicator bar and a wrapping red status line.
 * Button clicks go to one SignalPanelListener, and the direction buttons pass 0, 1 or -1. Which
 * rows show is driven by setControlsEnabled, setStatus and setAltVisible. Each beforeLayout calls
 * setStatus with null, so every layout starts with no status, the step-button row showing and the
 * bar row hidden. Whether the direction row exists at all is fixed at construction.
 */
package se.nornevan.software.trafficbuilder.ui.callout;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.IndicatorRow;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;
import se.nornevan.software.trafficbuilder.ui.widget.FlowRow;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class SignalPanel extends ListPanel {

    /**
     * Minus button
     */
    private final IconTextButton decreaseButton;
    /**
     * Plus button
     */
    private final IconTextButton increaseButton;
    private final com.badlogic.gdx.scenes.scene2d.ui.Label degreesLabel;
    private final com.badlogic.gdx.scenes.scene2d.ui.Label statusLabel;
    private final IndicatorRow bar;
    private final FlowRow mainGroup;
    private final FlowRow altGroup;
    private final FlowRow clearGroup;
    private final FlowRow controlGroup;

    /**
     * Bar controls
     */
    private final FlowRow barGroup;
    /**
     * Null until setListener is called; every handler checks it before calling it.
     */
    private SignalPanelListener listener;
    private final DirectionButtons directionButtons;

    public SignalPanel() {
        // Set before DirectionButtons is built, because that group takes its width from this
        // panel.
        setWidth(140.0f);

        degreesLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("0", Theme.getInstance().buttonStyle);
        degreesLabel.setSize(140, 30);
        degreesLabel.setAlignment(1);

        decreaseButton = new IconTextButton(Theme.getInstance().decreaseIcon, null);
        decreaseButton.setSoundEnabled(false);
        decreaseButton.setSize(65, 50);
        decreaseButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onIncrease();
                }
            }
        });

        increaseButton = new IconTextButton(Theme.getInstance().cancelIcon, null);
        increaseButton.setSize(65, 50);
        increaseButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onDecrease();
                }
            }
        });

        directionButtons = new DirectionButtons();

        statusLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("NA", Theme.getInstance().labelTiny);
        statusLabel.setAlignment(1);
        // 130 wide with the 140 panel width; wrapping lets long text break into several lines,
        // whose height setStatus measures.
        statusLabel.setWidth(getWidth() - 10);
        statusLabel.setColor(com.badlogic.gdx.graphics.Color.RED);
        statusLabel.setWrap(true);

        bar = new IndicatorRow(70, 3);

        // First row of things
        mainGroup = addRow(new com.badlogic.gdx.scenes.scene2d.Actor[]{degreesLabel});

        // Read only once, here; changing the setting later does not add or remove the direction
        // row.
        if (TrafficSettings.showLayerLabels) {
            // altGroup holds the separator above the direction row, not the row itself, so
            // setAltVisible hides only that separator together with the degrees row.
            altGroup = addSeparatorRow();
            addRow(new com.badlogic.gdx.scenes.scene2d.Actor[]{directionButtons.leftButton, directionButtons.straightButton, directionButtons.rightButton});
            addSeparatorRow();
        } else
            altGroup = null;

        controlGroup = addRow(new com.badlogic.gdx.scenes.scene2d.Actor[]{decreaseButton, increaseButton});
        barGroup = addRow(new com.badlogic.gdx.scenes.scene2d.Actor[]{bar});
        // Kept so setStatus can put the re-laid-out status label back into this row.
        clearGroup = addCenteredRow(statusLabel);
        updateLayout();
    }

    @Override
    public void beforeLayout() {
        super.beforeLayout();
        // Every layout pass clears the status and resets row visibility through
        // setControlsEnabled(false).
        setStatus(null);
    }

    public void setControlsEnabled(boolean enabled) {
        // The bar row and the step-button row are shown as opposites: true shows the bar row and
        // hides the step buttons, and false does the reverse.
        barGroup.setVisible(enabled);
        controlGroup.setVisible(!enabled);
        // This can only keep or hide the status row, never show it; setStatus is the only method
        // that makes it visible.
        clearGroup.setVisible(clearGroup.isVisible() && !enabled);
    }

    public void setStatus(String status) {
        setControlsEnabled(false);

        if (status != null) {
            // Style, text and layout are applied before the preferred height is read, so the row
            // height fits the wrapped text plus 10.
            GameUtils.prepareStyle(statusLabel.getGlyphLayout());
            statusLabel.setText(status);
            statusLabel.layout();
            statusLabel.setHeight(statusLabel.getPrefHeight() + 10);
            clearGroup.replaceItems(statusLabel);
        }

        clearGroup.setVisible(status != null);
        // The minus button is disabled while a status is shown and enabled again when the status
        // is cleared.
        decreaseButton.setEnabled(status == null);
    }

    /**
     * Alter the visible state of the main and alternate groups
     *
     * @param viz Visibility
     */
    public void setAltVisible(boolean viz) {
        mainGroup.setVisible(viz);

        if (altGroup != null)
            altGroup.setVisible(viz);
    }

    public void setDegrees(int degrees) {
        // Appends the degree sign, so 45 shows as "45°".
        degreesLabel.setText(degrees + "\u00B0");
    }

    public void setListener(SignalPanelListener listener) {
        this.listener = listener;
    }

    /**
     * Left (one layer up) is enabled only below maxLayer and right only above minLayer. The comparisons are
     * strict, so a value equal to a limit disables that side.
     */
    public void setDirectionRange(int current) {
        directionButtons.leftButton.setEnabled(current < TrafficSettings.maxLayer);
        directionButtons.rightButton.setEnabled(current > TrafficSettings.minLayer);
    }

    public void setDirection(int dir) {
        // 1 selects left, -1 right and 0 straight, the same values the direction buttons send; any
        // other value leaves all three unselected.
        directionButtons.straightButton.setSelected(dir == 0);
        directionButtons.leftButton.setSelected(dir == 1);
        directionButtons.rightButton.setSelected(dir == -1);
    }

    /**
     * Content pane that shows the buttons for selecting direction
     */
    private class DirectionButtons extends LayoutGroup {

        private final IconTextButton straightButton;
        private final IconTextButton leftButton;
        private final IconTextButton rightButton;

        public DirectionButtons()  {
            setLayoutEnabled(false);
            // SignalPanel.this reaches the enclosing panel, whose width is already 140 when this
            // runs.
            setWidth(SignalPanel.this.getWidth());

            straightButton = ListPanel.createIconButton(Theme.getInstance().straightIcon, null, false, false);
            // The cast truncates each third, e.g. 140 / 3 gives 46, so the three buttons together
            // never exceed the value read from getWidth().
            straightButton.setSize((int) (getWidth() / 3), 50);
            straightButton.setPosition(2, 5);
            straightButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
                @Override
                public void clicked (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                    if (listener != null) {
                        listener.onDirectionSelected(0);
                    }
                }
            });

            leftButton = ListPanel.createIconButton(Theme.getInstance().leftIcon, null, false, false);
            leftButton.setSize((int) (getWidth() / 3), 50);
            leftButton.setPosition(2, 5);
            leftButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
                @Override
                public void clicked (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                    if (listener != null) {
                        listener.onDirectionSelected(1);
                    }
                }
            });

            rightButton = ListPanel.createIconButton(Theme.getInstance().rightIcon, null, false, false);
            rightButton.setSize((int) (getWidth() / 3), 50);
            rightButton.setPosition(2, 5);
            rightButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
                @Override
                public void clicked (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                    if (listener != null) {
                        listener.onDirectionSelected(-1);
                    }
                }
            });
        }
    }

    /* Listeners */

    public static interface SignalPanelListener {

        void onIncrease();

        void onDecrease();

        /**
         * direction is 0 for straight, 1 for left and -1 for right, the same values setDirection
         * accepts.
         */
        void onDirectionSelected(int direction);
    }
}
