/*
 * Shows the map settings panel for the current level and routes its three buttons to the vehicle,
 * general and game-mode setting screens. The panel is fetched on first show and reused; actions
 * are attached after showing and detached after hiding.
 */
package se.nornevan.software.trafficbuilder.controlled.game.level.screens;

import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.dialogs.MapScreen;
import se.nornevan.software.trafficbuilder.dialogs.MapSettingsPanel;

public class MenuState extends BaseScreen {
    private final MapScreen mapScreen;
    private MapSettingsPanel menu;

    public MenuState(MapScreen mapScreen, GameContext context) {
        super(context);
        this.mapScreen = mapScreen;
    }

    @Override public void onShow(Object input) {
        if (menu == null) {
            menu = mapScreen.getMap().getPanel(MapSettingsPanel.class);
        }
        menu.setTarget(context.getCurrentLevel());
        mapScreen.getMap().show(menu);
        menu.setActions(menuListener);
    }

    @Override public void onExit() {
        mapScreen.getMap().hide((com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup) menu);
        // Clearing the actions keeps a hidden panel from opening screens.
        menu.setActions((MapSettingsPanel.MapSettingsActions) null);
    }

    /**
     * Vehicle opens ObjectiveState, general opens SelectionState and game mode opens OverlayState.
     */
    private final MapSettingsPanel.MapSettingsActions menuListener = new MapSettingsPanel.MapSettingsActions() {
        @Override public void onVehicle() {
            openScreen(ObjectiveState.class);
        }

        @Override public void onGeneral() {
            openScreen(SelectionState.class);
        }

        @Override public void onGameMode() {
            openScreen(OverlayState.class);
        }
    };
}
