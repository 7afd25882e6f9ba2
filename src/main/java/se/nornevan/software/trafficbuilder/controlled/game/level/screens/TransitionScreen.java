/*
 * Simulator mode with three phases. Phase 0 is normal play. Clicking the lane-arrow base opens the
 * time settings panel (phase 1), and onBack opens the traffic scale panel (phase 2). Opening a
 * panel saves and zeroes the game speed, moves the lane arrows out and hides the ResizableArea
 * actors. canLeave turns a back press into closing the panel and restoring the saved speed.
 * Vehicle updates are scaled by the context's speed multiplier, and the base distance step is
 * suppressed. Vehicles that leave the map are counted on the lane-arrow label.
 */
package se.nornevan.software.trafficbuilder.controlled.game.level.screens;

import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.controlled.tutorial.SimulatorGameTutorial;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.actors.Pedestrian2;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.dialogs.LaneSelector;
import se.nornevan.software.trafficbuilder.dialogs.MainMenu2;
import se.nornevan.software.trafficbuilder.dialogs.MapScreen;
import se.nornevan.software.trafficbuilder.dialogs.ResizableArea;
import se.nornevan.software.trafficbuilder.dialogs.TimeSettingsWidget;
import se.nornevan.software.trafficbuilder.dialogs.TrafficScaleWidget;
import se.nornevan.software.trafficbuilder.ui.callout.CalloutLayer;
import se.nornevan.software.trafficbuilder.ui.menu.LaneArrowGroup;

public class TransitionScreen extends BaseModeScreen {

    private LaneArrowGroup laneArrows;                       // Contains game speed settings
    private TimeSettingsWidget timeSettings;                    // Contains time settings
    private TrafficScaleWidget scaleWidget;                     // Contains traffic scale settings

    private int phase = 0;                                      // 0 = game, 1 = time settings, 2 = traffic scale
    private int savedSpeed;                                     // Saved speed for backtracking.

    private final com.badlogic.gdx.scenes.scene2d.utils.ClickListener fadeListener = new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
        @Override
        public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
            // Any open child is closed first, and the speed is saved before it is set to 0, so
            // canLeave can restore it.
            switchTo(null, null, false);
            savedSpeed = gameSpeed;

            gameSpeed = 0;
            laneArrows.getLampA().select(gameSpeed);
            phase = 1;
            laneArrows.addToStageLib();
            // The widget is bound again on each opening to the current clock and the context's
            // start and end times.
            timeSettings.bindTimeData(context.getClock(), context.getStartTime(), context.getEndTime());
            mapView.getMap().hideActors(ResizableArea.class);
            mapView.getMap().addActor(timeSettings);
        }
    };

    private final TrafficScaleWidget.ScaleListener progressListener = new TrafficScaleWidget.ScaleListener() {
        @Override
        public void onScaleChanged(float value) {
            // The new multiplier goes into the context, every entry node's spawners are reset, and
            // the local copy used by updateVehicles is refreshed.
            context.setSpeedMultiplier(value);

            // Reset road spawners
            for(int i=0; i<context.getEntryNodes().size(); ++i) {
                TrafficNode node = (TrafficNode) context.getEntryNodes().get(i);
                node.resetSpawners();
            }

            // Recalculate multipliers
            updateSpeedMultiplier();
        }
    };

    /**
     * This is a cached copy of the context multiplier, refreshed on show and on each scale change.
     * For example, 1.5 turns dt 0.02 into 0.03.
     */
    private float speedMultiplier;

    private final LaneSelector.LaneListener modeListener = new LaneSelector.LaneListener() {
        @Override
        public void onSelected(int index) {
            // Unlike the other modes, the index is taken as the speed directly, so 0 always
            // pauses.
            gameSpeed = index;
            laneArrows.getLampA().select(gameSpeed);
        }
    };

    public TransitionScreen(MapScreen stage, GameContext context) {
        super(stage, context);
    }

    @Override
    public void resetStack2() {
        super.resetStack2();

        // The reset clears the label counters, shows the current speed, returns to phase 0 and
        // requests the simulator tutorial.
        laneArrows.getLabel().reset();
        laneArrows.getLampA().select(gameSpeed);
        resetPhase();

        openOverlay(SimulatorGameTutorial.class);
    }

    @Override
    public void onShow(Object data) {
        super.onShow(data);

        // Each show starts in play phase, whatever panel was open before.
        phase = 0;

        if(laneArrows == null)
            laneArrows = mapView.getMap().obtain(LaneArrowGroup.class);

        laneArrows.getToggle().setup(context.isBuilding(), true, true);
        laneArrows.addToStage();

        setHud(laneArrows.getToggle());

        laneArrows.getBase().addListener(fadeListener);
        laneArrows.getLampA().setListener(modeListener);

        if(timeSettings == null)
            timeSettings = mapView.getMap().obtain(TimeSettingsWidget.class);

        if(scaleWidget == null)
            scaleWidget = mapView.getMap().obtain(TrafficScaleWidget.class);

        scaleWidget.setListener(progressListener);

        // The multiplier is read from the context before any vehicle update runs.
        updateSpeedMultiplier();

        if(calloutLayer == null)
            calloutLayer = mapView.getMap().obtain(CalloutLayer.class);

        mapView.getMap().addActor(calloutLayer);

        calloutLayer.setObstacleLayer(laneArrows);
    }

    @Override
    protected void enter(Object data) {
        // enter only resets the stack, and the data argument is not used.
        resetStack();
    }

    @Override
    public void onExit() {
        super.onExit();

        laneArrows.addToStageLib();
        laneArrows.getToggle().setListener((MainMenu2.MenuListener)null);
        laneArrows.getBase().removeListener(fadeListener);
        laneArrows.getLampA().setListener(null);

        scaleWidget.setListener(null);

        // The editor points are cleared on exit, and BaseModeScreen's onShow refills them.
        context.getPoints().clear();

        mapView.getMap().removeActor(calloutLayer);
        calloutLayer.setObstacleLayer(null);
    }

    @Override
    public boolean canLeave() {
        // With a child open, a back press never leaves the screen. If the child can leave, it is
        // closed through switchTo; either way the result is false.
        if(getActiveChild() != null) {
            if(getActiveChild().canLeave()) {
                switchTo(null, null, false);
                return false;
            }

            return false;
        }

        // Phase 0 defers to the base decision. Phases 1 and 2 close their panel, bring back the
        // lane arrows and ResizableArea actors, restore the saved speed and stay on the screen.
        // Any other phase value returns false.
        switch(phase) {
            case 0:
                return super.canLeave();

            case 1:
                mapView.getMap().removeActor(timeSettings);
                laneArrows.addToStage();
                phase = 0;
                gameSpeed = savedSpeed;
                laneArrows.getLampA().select(gameSpeed);
                mapView.getMap().showActors(ResizableArea.class);

                return false;

            case 2:
                mapView.getMap().removeActor(scaleWidget);
                laneArrows.addToStage();
                phase = 0;
                gameSpeed = savedSpeed;
                laneArrows.getLampA().select(gameSpeed);
                mapView.getMap().showActors(ResizableArea.class);

                return false;
        }

        return false;
    }

    @Override
    protected void updateVehicles(float dt) {
        dt *= speedMultiplier;

        super.updateVehicles(dt);
    }

    private void updateSpeedMultiplier() {
        speedMultiplier = context.getSpeedMultiplier();
    }

    protected void resetPhase() {
        phase = 0;
    }

    @Override
    protected BaseScreen switchTo(BaseScreen current, Object data, boolean mirror) {
        // Updates phase if screen is specified
        if(current != null) {
            phase = 0;
            resetPhase();
        }

        return super.switchTo(current, data, mirror);
    }

    @Override
    protected void onBack() {
        // After the base handling, the scale panel opens in phase 2, preset to the context's
        // current multiplier, and the speed is saved and paused as for the time panel.
        super.onBack();

        switchTo(null, null, false);
        savedSpeed = gameSpeed;

        gameSpeed = 0;
        phase = 2;
        laneArrows.addToStageLib();

        scaleWidget.setValue(context.getSpeedMultiplier());

        mapView.getMap().hideActors(ResizableArea.class);
        mapView.getMap().addActor(scaleWidget);
    }

    @Override
    protected void toWorldDistance(float dt) {
        // Does nothing in this mode
    }

    @Override
    protected void onEntityRemoved(Vehicle e) {
        super.onEntityRemoved(e);

        // A vehicle that leaves the map is counted, a pedestrian as a pedestrian and any other
        // vehicle as a car. Removed (crashed) entities are not counted.
        if(e.isRemoved() == false) {
            if(e instanceof Pedestrian2)
                laneArrows.getLabel().countPed();
            else
                laneArrows.getLabel().countCar();
        }
    }

    @Override
    protected void updateExtras(float dt) {
        // The base extras run first, and then the label is advanced by the frame time.
        super.updateExtras(dt);

        laneArrows.getLabel().advance(dt);
    }
}
