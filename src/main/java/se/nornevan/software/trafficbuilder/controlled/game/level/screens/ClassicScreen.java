/*
 * Classic mode screen built on BaseModeScreen. On show it obtains a MenuPanel once, sets it up as
 * the HUD, and hooks the side button to a speed listener. It also adds a callout layer that uses
 * the menu panel as its obstacle layer. onExit undoes these registrations. A stack reset reselects
 * the current speed and requests the unlimited tutorial.
 */
package se.nornevan.software.trafficbuilder.controlled.game.level.screens;

import se.nornevan.software.trafficbuilder.controlled.tutorial.UnlimitedTutorial;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.dialogs.LaneSelector;
import se.nornevan.software.trafficbuilder.dialogs.MainMenu2;
import se.nornevan.software.trafficbuilder.dialogs.MapScreen;
import se.nornevan.software.trafficbuilder.ui.callout.CalloutLayer;
import se.nornevan.software.trafficbuilder.ui.menu.MenuPanel;

public class ClassicScreen extends BaseModeScreen {

    private MenuPanel menuPanel;

    /**
     * When paused, index 0 starts play at speed 1; otherwise the index becomes the speed. For
     * example, paused plus 0 gives 1, and running at 2 plus 0 gives 0, which pauses. The button is
     * then reselected to the resulting speed.
     */
    private final LaneSelector.LaneListener laneListener = new LaneSelector.LaneListener() {
        @Override
        public void onSelected(int index) {
            if(gameSpeed == 0 && index == 0)
                gameSpeed = 1;
            else
                gameSpeed = index;

            menuPanel.getSideButton().select(gameSpeed);
        }
    };

    public ClassicScreen(MapScreen stage, GameContext context) {
        super(stage, context);
    }

    @Override
    public void resetStack2() {
        super.resetStack2();

        // menuPanel is assigned in onShow, so this relies on onShow having run before a reset.
        menuPanel.getSideButton().select(gameSpeed);

        openOverlay(UnlimitedTutorial.class);
    }

    @Override
    public void onShow(Object data) {
        super.onShow(data);

        if(menuPanel == null) {
            menuPanel = mapView.getMap().obtain(MenuPanel.class);
        }

        menuPanel.getMainPanel().setup(context.isBuilding(), false, true);
        menuPanel.registerComponents();
        setHud(menuPanel.getMainPanel());
        menuPanel.getSideButton().setListener(laneListener);

        // One callout layer is reused across shows. It is added here each time and removed in
        // onExit.
        if(calloutLayer == null) {
            calloutLayer = mapView.getMap().obtain(CalloutLayer.class);
        }

        mapView.getMap().addActor(calloutLayer);

        calloutLayer.setObstacleLayer(menuPanel);
    }

    @Override
    public void onExit() {
        super.onExit();

        menuPanel.registerAllComponents();
        menuPanel.getMainPanel().setListener((MainMenu2.MenuListener) null);

        mapView.getMap().removeActor(calloutLayer);
        calloutLayer.setObstacleLayer(null);
        menuPanel.getSideButton().setListener(null);
    }
}
