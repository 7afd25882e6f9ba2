/*
 * Hosts the gameplay panel and reacts to its unit change events. On each change every road in the
 * context that is a Lane with icon type 1 gets onIndex with that road's capacity limit. The panel
 * is created once, attached with the listener on enter, and detached with the listener cleared on
 * exit.
 */
package se.nornevan.software.trafficbuilder.controlled.screens.menu;

import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.screens.GameplayPanel;
import se.nornevan.software.trafficbuilder.vehicle2.Lane;
import se.nornevan.software.trafficbuilder.widget.Layoutable;

public class ResetLightsPanel extends BaseScreen {

    private final Layoutable sceneManager;
    private GameplayPanel lightsView;
    private final GameplayPanel.UnitChangeListener lightsListener = new GameplayPanel.UnitChangeListener() {
        @Override
        public void onChanged() {
            // The road list is read again on every change, so roads added since enter are
            // included.
            for (int i = 0; i < context.getRoads().size(); i++) {
                // The cast requires every element of the context's road list to be a Road, or a
                // ClassCastException is thrown.
                final Road road = (Road) context.getRoads().get(i);
                if (road instanceof Lane) {
                    final Lane indicator = (Lane) road;
                    // Lanes with any other icon type are left as they are.
                    if (indicator.getIconType() == 1) {
                        indicator.onIndex(road.getCapacityLimit());
                    }
                }
            }
        }
    };

    public ResetLightsPanel(Layoutable sceneManager, GameContext context) {
        super(context);
        this.sceneManager = sceneManager;
    }

    @Override
    public void enter(Object data) {
        if (lightsView == null) {
            lightsView = sceneManager.getContainer().getOrCreate(GameplayPanel.class);
        }

        lightsView.setListener(lightsListener);
        sceneManager.getContainer().add(lightsView);
    }

    @Override
    public void onExit() {
        lightsView.setListener(null);
        sceneManager.getContainer().remove(lightsView);
    }

}
