/*
 * Shows three buttons, one per editing layer, stacked as centred rows, and forwards each click to
 * a LayerListener along with the button that was clicked. The getters expose the same buttons, so
 * callers can work with them outside a click. Clicks before setListener are ignored.
 */
package se.nornevan.software.trafficbuilder.dialogs;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.PressableButton;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class LayerPanel extends ListPanel {

    private final IconTextButton laneButton;
    private final IconTextButton logicButton;
    private final IconTextButton decorationButton;
    /**
     * Null until setListener is called; each click handler checks it, so a click with no listener
     * does nothing.
     */
    private LayerListener listener;


// --------------------------- CONSTRUCTORS ---------------------------

    public LayerPanel() {

        // The cap of 80 binds a scrolling panel only; this one keeps the height of its rows.
        setMaxHeight(80);

        // The click handler reads the field when the click happens, after the constructor has
        // assigned it.
        laneButton = addIconButton(Theme.getInstance().laneLayerIcon, Strings.getString("im_lane"), true, false);
        laneButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) {
                    // Passes the button itself, so the listener gets the clicked control without
                    // keeping its own reference to it.
                    listener.laneSelected(laneButton);
                }
            }
        });

        logicButton = addIconButton(Theme.getInstance().logicLayerIcon, Strings.getString("im_logic"), true, false);
        logicButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.logicSelected(logicButton);
                }
            }
        });

        decorationButton = addIconButton(Theme.getInstance().decorationLayerIcon, Strings.getString("im_decoration"), true, false);
        decorationButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.decorationSelected(decorationButton);
                }
            }
        });

        // Rows appear in call order (lane, logic, decoration), and updateLayout runs once after
        // all three are added.
        addCenteredRow(laneButton);
        addCenteredRow(logicButton);
        addCenteredRow(decorationButton);

        updateLayout();
    }

// --------------------- GETTER / SETTER METHODS ---------------------

    public IconTextButton getLaneButton() {
        return laneButton;
    }

    public IconTextButton getLogicButton() {
        return logicButton;
    }

    public IconTextButton getDecorationButton() {
        return decorationButton;
    }

// -------------------------- PUBLIC METHODS --------------------------

    public void setListener(LayerListener listener) {
        this.listener = listener;
    }

// -------------------------- INNER CLASSES --------------------------

    public interface LayerListener {
        /**
         * Each method receives the button that was clicked, typed as PressableButton.
         */
        void laneSelected(PressableButton button);
        void logicSelected(PressableButton button);
        void decorationSelected(PressableButton button);
    }
}
