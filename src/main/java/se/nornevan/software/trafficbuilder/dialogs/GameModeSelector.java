/*
 * Lists one button for each GameMode of a ControllerMode, centred on screen. showModes gets the
 * buttons from buttonsFor, which builds them the first time a mode is asked for and caches them by
 * mode. It then swaps them into the flow row. A click reports the button's GameMode to the
 * listener, which is read at click time, so a later setListener also covers buttons already built.
 */
package se.nornevan.software.trafficbuilder.dialogs;

import java.util.HashMap;
import java.util.Map;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.gamemode.ControllerMode;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;
import se.nornevan.software.trafficbuilder.widget.StyledButton;
import se.nornevan.software.trafficbuilder.ui.widget.FlowRow;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class GameModeSelector extends ListPanel {

    private final FlowRow buttonGroup;

    /**
     * Caches the button array for each ControllerMode, so switching back to a mode reuses the same
     * actors.
     */
    private final Map<ControllerMode, com.badlogic.gdx.scenes.scene2d.Actor[]> buttonsByMode = new HashMap<ControllerMode, com.badlogic.gdx.scenes.scene2d.Actor[]>();
    private GameModeListener listener;

    public GameModeSelector() {

        addLabeledRow(Strings.get("gm_selectgamemode"));
        addDefaultSpacer();

        buttonGroup = addFlowRow();

        addDefaultSpacer();
        updateLayout();
    }

    @Override
    public void onResize(float beforeWidth, float afterWidth, float screenHeight) {
        centerIn(beforeWidth, afterWidth, screenHeight);
    }

    /**
     * Replaces whatever the row showed before with this mode's buttons.
     */
    public void showModes(ControllerMode mode) {
        com.badlogic.gdx.scenes.scene2d.Actor[] buttons = buttonsFor(mode);
        buttonGroup.replaceItems(buttons);
    }

    private com.badlogic.gdx.scenes.scene2d.Actor[] buttonsFor(ControllerMode mode) {
        com.badlogic.gdx.scenes.scene2d.Actor[] buttons = buttonsByMode.get(mode);

        // A cache hit returns the stored array, buttons and sizes as first built.
        if (buttons != null) return buttons;

        // A mode with no game modes yields an empty array, which is cached like any other.
        buttons = new com.badlogic.gdx.scenes.scene2d.Actor[mode.getGameModes().length];
        GameModeButton button;

        for (int n = 0; n < buttons.length; n++) {
            // The chained assignment stores the button in the array and keeps a typed reference
            // for setSize.
            buttons[n] = button = new GameModeButton(mode.getGameModes()[n]);

            // The size uses getWidth() at build time. Cached buttons keep that size even if the panel
            // width changes later.
            button.setSize(getWidth() - 10, 60);
        }

        buttonsByMode.put(mode, buttons);

        return buttons;
    }

    public void setListener(GameModeListener listener) {
        this.listener = listener;
    }

    /**
     * Its method has an empty body, so a subclass may ignore selections.
     */
    public static abstract class GameModeListener {

        public void onGameModeSelected(GameMode gm) {
        }

    }

    private class GameModeButton extends StyledButton {

        private final GameMode gameMode;

        public GameModeButton(GameMode gameMode) {
            // The mode's name becomes the button's text.
            super(gameMode.getName());

            this.gameMode = gameMode;

            addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
                @Override
                public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                    // Uses the mode captured at construction, so each button always reports the
                    // same GameMode.
                    if (listener != null) listener.onGameModeSelected(GameModeButton.this.gameMode);
                }
            });
        }

    }

}
