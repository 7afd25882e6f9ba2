/*
 * Target-score mode, extending TrafficLevelScreen directly, so it has no tutorials or camera fit.
 * A reset turns off every signal and sets the game speed to 3. Each vehicle event whose first road
 * is flagged adds a fixed score. Every updateExtras tick compares the clock with the level's
 * target time and opens CompleteState once that time is reached. The HUD and callout setup match
 * ClassicScreen, except for the third argument to setup.
 */
package se.nornevan.software.trafficbuilder.controlled.game.level.screens;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.dialogs.LaneSelector;
import se.nornevan.software.trafficbuilder.dialogs.MainMenu2;
import se.nornevan.software.trafficbuilder.dialogs.MapScreen;
import se.nornevan.software.trafficbuilder.ui.callout.CalloutLayer;
import se.nornevan.software.trafficbuilder.ui.menu.MenuPanel;

public class TargetScoreScreen extends TrafficLevelScreen {

    private MenuPanel menuPanel;

    /**
     * Same rule as the classic mode: index 0 while paused gives speed 1, any other case uses the
     * index. The side button then shows the result.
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

    public TargetScoreScreen(MapScreen stage, GameContext context) {
        super(stage, context);
    }

    @Override
    public void resetStack2() {
        super.resetStack2();

        // The button is selected before the speed is forced to 3, so it shows the speed from
        // before the reset.
        menuPanel.getSideButton().select(gameSpeed);

        // Every signal node's signal is disabled, so traffic runs with no lights in this mode.
        for(int i=0; i<context.getSignalNodes().size(); ++i)
            ((TrafficNode) context.getSignalNodes().get(i)).getSignal().setEnabled(false);

        gameSpeed = 3;
    }

    @Override
    public void onShow(Object data) {
        super.onShow(data);

        if(menuPanel == null) {
            menuPanel = mapView.getMap().obtain(MenuPanel.class);
        }

        menuPanel.getMainPanel().setup(context.isBuilding(), false, false);
        menuPanel.registerComponents();
        setHud(menuPanel.getMainPanel());
        menuPanel.getSideButton().setListener(laneListener);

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

    @Override
    protected void onVehicleEvent(Vehicle e, Road r1, Road r2) {
        super.onVehicleEvent(e, r1, r2);

        // Only events whose first road is flagged score, each adding TrafficSettings.scoreValue.
        if(r1.isFlagged()) {
            int points = TrafficSettings.scoreValue;

            context.getScoreboard().addScore(points);
        }
    }

    @Override
    protected void updateExtras(float dt) {
        // Using >= means a tick that overshoots the target still ends the level. This override
        // does not call super.updateExtras, and it prints the total score to standard output
        // before opening the complete screen.
        if(context.getClock().getTime() >= context.getLevel().getTargetTime()) {
            System.out.println(">>>>>> SCORE :: " + context.getScoreboard().getTotalScore());

            openScreen(CompleteState.class);
        }
    }
}
