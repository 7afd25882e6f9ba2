/*
 * Pause menu for a running level. On show it obtains a MainMenuPanel once, adds it to the map,
 * adapts its buttons to build state and wires a listener. onExit detaches the panel and clears the
 * listener. Exit and restart submit the high score before posting their message to the level.
 * Build opens LoadingState, and settings opens the settings panel.
 */
package se.nornevan.software.trafficbuilder.controlled.game.level.screens;

import se.nornevan.software.trafficbuilder.controlled.maps.HighscoreSubmitter;
import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.controlled.screens.menu.SettingsPanel;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.dialogs.MainMenuPanel;
import se.nornevan.software.trafficbuilder.dialogs.MapScreen;

public class PauseScreen extends BaseScreen {

    private final MapScreen stage;

    private MainMenuPanel pauseMenu;

    private final MainMenuPanel.MainMenuListener pauseListener = new MainMenuPanel.MainMenuListener() {

        @Override
        public void onExit() {
            // The score is submitted before the level is told to stop, while the context still
            // holds the result.
            HighscoreSubmitter.submitHighscore(context);

            postMessage("stopplaying");
        }

        @Override
        public void onContinue() {
            goBack();
        }

        @Override
        public void onRestart() {
            HighscoreSubmitter.submitHighscore(context);

            postMessage("restart");
            // The restart message is posted first, and then the pause screen closes back to the
            // level.
            goBack();
        }

        @Override
        public void onBuild() {
            // The flag passed here is false, while mode selection passes true.
            openScreenWithData(LoadingState.class, false);
        }

        @Override
        public void onSettings() {
            openScreen(SettingsPanel.class);
        }
    };

    public PauseScreen(MapScreen stage, GameContext context) {
        super(context);

        this.stage = stage;
    }

    @Override
    public void onShow(Object data) {
        if(pauseMenu == null)
            pauseMenu = stage.getMap().obtain(MainMenuPanel.class);

        stage.getMap().addActor(pauseMenu);

        // The buttons are updated after the panel is added, from whether the context is in
        // building mode.
        pauseMenu.updateButtons(context.isBuilding());
        pauseMenu.setListener(pauseListener);
    }

    @Override
    public void onExit() {
        // This assumes onShow ran, since pauseMenu is only obtained there.
        stage.getMap().removeActor(pauseMenu);
        pauseMenu.setListener(null);
    }
}
