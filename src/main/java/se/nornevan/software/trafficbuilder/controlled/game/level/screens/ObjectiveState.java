/*
 * Edits the current level's vehicle settings in a panel: onShow loads them from the level into the
 * editor, and onExit writes the lanes back before hiding it, so changes reach the level only when
 * this screen exits.
 */
package se.nornevan.software.trafficbuilder.controlled.game.level.screens;

import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.dialogs.MapScreen;
import se.nornevan.software.trafficbuilder.dialogs.VehicleEditor;

public class ObjectiveState extends BaseScreen {
    private final MapScreen mapScreen;
    private VehicleEditor objective;

    public ObjectiveState(MapScreen mapScreen, GameContext context) {
        super(context);
        this.mapScreen = mapScreen;
    }

    @Override public void onShow(Object input) {
        if (objective == null) {
            objective = mapScreen.getMap().getPanel(VehicleEditor.class);
        }
        objective.loadVehicle(context.getCurrentLevel());
        mapScreen.getMap().show(objective);
    }

    @Override public void onExit() {
        // Lanes are written back on every exit, with no cancel path in this screen.
        objective.saveLanes(context.getCurrentLevel());
        mapScreen.getMap().hide((com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup) objective);
    }
}
