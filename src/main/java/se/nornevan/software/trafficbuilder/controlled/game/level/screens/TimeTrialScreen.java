/*
 * Time-trial high-score mode. An OnlineGroup HUD shows score, best score, progress and a speed
 * selector. As time passes, vehicle updates are sped up by accelScale, and the distance step is
 * slowed by decelScale. Both scales are recomputed on show and on every updateExtras tick. Each
 * flagged road event adds score and floats a label over the vehicle. Any spawnEntity, road
 * collision or vehicle crash ends the run by opening HighscoreState.
 */
package se.nornevan.software.trafficbuilder.controlled.game.level.screens;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.maps2.BrowseMapEntry;
import se.nornevan.software.trafficbuilder.controlled.tutorial.HighScoreRulesTutorial;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.geometry.Body2;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.widgets.CountdownLabel;
import se.nornevan.software.trafficbuilder.dialogs.LaneSelector;
import se.nornevan.software.trafficbuilder.dialogs.MainMenu2;
import se.nornevan.software.trafficbuilder.dialogs.MapScreen;
import se.nornevan.software.trafficbuilder.ui.callout.CalloutLayer;
import se.nornevan.software.trafficbuilder.ui.menu.OnlineGroup;

public class TimeTrialScreen extends BaseModeScreen {

    /**
     * The HUD group is obtained once and reused on later shows.
     */
    private OnlineGroup hud2;

    /**
     * accelScale stays within 1 to 2.5, and decelScale stays within 0.33 to 1. Both are kept by
     * updateSpeedScale.
     */
    private float accelScale;
    private float decelScale;

    /**
     * Index 0 while paused starts at speed 1; otherwise the index is the speed. The HUD speed
     * selector then shows the result.
     */
    private final LaneSelector.LaneListener modeListener = new LaneSelector.LaneListener() {
        @Override
        public void onSelected(int index) {
            if(gameSpeed == 0 && index == 0)
                gameSpeed = 1;
            else
                gameSpeed = index;

            hud2.getSpeedSelector().select(gameSpeed);
        }
    };

    public TimeTrialScreen(MapScreen stage, GameContext context) {
        super(stage, context);
    }

    @Override
    public void resetStack2() {
        super.resetStack2();

        // The selector shows the speed left by the reset, and then the high-score rules tutorial
        // is requested.
        hud2.getSpeedSelector().select(gameSpeed);

        openOverlay(HighScoreRulesTutorial.class);
    }

    @Override
    public void onShow(Object data) {
        super.onShow(data);

        if(hud2 == null)
            hud2 = mapView.getMap().obtain(OnlineGroup.class);

        hud2.getMenu().setup(context.isBuilding(), false, false);
        // The online elements are turned on only when the current map is a BrowseMapEntry.
        hud2.updateOnline(context.getCurrentMap() instanceof BrowseMapEntry);
        setHud(hud2.getMenu());
        // The score is set with false here, while a live score change in onVehicleEvent passes
        // true.
        hud2.getScoreLabel().setValue(context.getScoreboard().getScoreValue(), false);
        hud2.getScoreView().setValue(context.getCurrentMap().getScore());
        hud2.getProgressView().setValue(context.getCurrentMap().getProgress());
        hud2.getSpeedSelector().setListener(modeListener);

        if(calloutLayer == null) {
            calloutLayer = mapView.getMap().obtain(CalloutLayer.class);
        }

        mapView.getMap().addActor(calloutLayer);

        calloutLayer.setObstacleLayer(hud2);

        // A forced update gives a reused screen scales for the current elapsed time, instead of
        // the capped values left from a previous run.
        updateSpeedScale(true);

        // The HUD is laid out after its setup, using the map's width, height and zoom.
        hud2.onResize(mapView.getMap().getWidth(), mapView.getMap().getHeight(), mapView.getMap().getZoom());
    }

    @Override
    public void onExit() {
        super.onExit();

        hud2.addToStage();
        hud2.getMenu().setListener((MainMenu2.MenuListener)null);

        mapView.getMap().removeActor(calloutLayer);
        calloutLayer.setObstacleLayer(null);

        hud2.getSpeedSelector().setListener(null);
    }

    @Override
    protected void updateExtras(float dt) {
        updateSpeedScale(false);

        // The progress view is written only when its value differs from the map's progress.
        if(context.getCurrentMap().getProgress() != hud2.getProgressView().getValue())
            hud2.getProgressView().setValue(context.getCurrentMap().getProgress());
    }

    /**
     * Updates the speed scales from the time elapsed since the level started.
     */

    private void updateSpeedScale(boolean forceUpdate) {
        // Time elapsed since start
        long timeElapsed = context.getClock().getTime() - context.getLevel().getStartTime();

        // Update faster movement
        if(accelScale < 2.5f || forceUpdate) {
            // Speed-up grows linearly with elapsed time, and once capped it is not recomputed
            // unless forced. For example, elapsed 900 gives 900 / 900 + 1 = 2, and 1350 reaches
            // the 2.5 cap.
            accelScale = (timeElapsed / 900f) + 1f;

            if(accelScale > 2.5f)
                accelScale = 2.5f;
        }

        // Update slow movement
        if(decelScale > 0.33f || forceUpdate) {
            // Slow-down shrinks linearly and stops at 0.33. For example, elapsed 450 gives 1 - 0.5
            // = 0.5, and at about 603 it reaches the 0.33 floor.
            decelScale = 1f - (timeElapsed / 900f);

            if(decelScale < 0.33f)
                decelScale = 0.33f;
        }
    }

    @Override
    protected void toWorldDistance(float dt) {
        // Scaled down as time passes
        dt *= decelScale;

        super.toWorldDistance(dt);
    }

    @Override
    protected void updateVehicles(float dt) {
        // Scaled up as time passes
        dt *= accelScale;

        // For example, dt 0.02 with accelScale 2 advances vehicles by 0.04.
        super.updateVehicles(dt);
    }

    @Override
    protected void spawnEntity(Vehicle e) {
        // The base handling also requests the crash tutorial, and then the run ends on the
        // high-score screen.
        super.spawnEntity(e);

        openScreen(HighscoreState.class);
    }

    @Override
    protected void onVehicleEvent(Vehicle e, Road r1, Road r2) {
        super.onVehicleEvent(e, r1, r2);

        if(r1.isFlagged()) {
            int points = TrafficSettings.scoreValue;

            // The label shows the magnitude only; for example, points -5 display as "5".
            String tmp = String.valueOf(Math.abs(points));

            context.getScoreboard().addScore(points);
            hud2.getScoreLabel().setValue(context.getScoreboard().getScoreValue(), true);

            // The label is shown only when a vehicle is given, while the score is added in either
            // case.
            if(e != null)
                showLabelOn(e, tmp, CountdownLabel.HIGHLIGHT_COLOR, true);
        }
    }

    @Override
    protected void onRoadCollision(TrafficNode node, Body2 body) {
        super.onRoadCollision(node, body);

        openScreen(HighscoreState.class);
    }

    @Override
    protected void onEntityCrashed(Vehicle e) {
        super.onEntityCrashed(e);

        openScreen(HighscoreState.class);
    }
}
