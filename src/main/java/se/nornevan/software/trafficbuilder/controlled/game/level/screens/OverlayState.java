/*
 * Shows the game-mode panel targeted at the current level while this screen is active and hides it
 * on exit. The panel is fetched from the map on first show and reused; unlike the sibling settings
 * screens, no listener is attached or removed.
 */
package se.nornevan.software.trafficbuilder.controlled.game.level.screens;

import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.dialogs.GameModePanel;
import se.nornevan.software.trafficbuilder.dialogs.MapScreen;

public class OverlayState extends BaseScreen {
    private final MapScreen mapScreen;
    private GameModePanel overlay;

    public OverlayState(MapScreen mapScreen, GameContext context) {
        super(context);
        this.mapScreen = mapScreen;
    }

    @Override public void onShow(Object input) {
        if (overlay == null) {
            overlay = mapScreen.getMap().getPanel(GameModePanel.class);
        }
        overlay.setTarget(context.getCurrentLevel());
        mapScreen.getMap().show(overlay);
    }

    @Override public void onExit() {
        mapScreen.getMap().hide((com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup) overlay);
    }
}
