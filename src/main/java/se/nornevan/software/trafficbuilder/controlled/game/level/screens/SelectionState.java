/*
 * Shows the general settings panel for the current level and, whenever it reports a change, asks
 * every road that implements NodeFlags to refresh its state. The panel is fetched on first show
 * and reused; its listener is set on show and cleared on exit.
 */
package se.nornevan.software.trafficbuilder.controlled.game.level.screens;

import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.model.NodeFlags;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.dialogs.GeneralSettingsPanel;
import se.nornevan.software.trafficbuilder.dialogs.MapScreen;

public class SelectionState extends BaseScreen {
    private final MapScreen mapScreen;
    private GeneralSettingsPanel selection;

    private final GeneralSettingsPanel.ChangeListener selectionListener = new GeneralSettingsPanel.ChangeListener() {
        @Override public void onChange() {
            // The road list is read again from the context on each pass, and roads that are not
            // NodeFlags are skipped; each refresh passes false.
            for (int i = 0; i < context.getRoads().size(); i++) {
                Road road = context.getRoads().get(i);
                if (road instanceof NodeFlags) {
                    road.updateState(false);
                }
            }
        }
    };

    public SelectionState(MapScreen mapScreen, GameContext context) {
        super(context);
        this.mapScreen = mapScreen;
    }

    @Override public void onShow(Object input) {
        if (selection == null) {
            selection = mapScreen.getMap().getPanel(GeneralSettingsPanel.class);
        }
        selection.setTarget(context.getCurrentLevel());
        mapScreen.getMap().show(selection);
        selection.setListener(selectionListener);
    }

    @Override public void onExit() {
        mapScreen.getMap().hide((com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup) selection);
        // Clearing the listener keeps changes made through a hidden panel from refreshing roads.
        selection.setListener((GeneralSettingsPanel.ChangeListener) null);
    }
}
