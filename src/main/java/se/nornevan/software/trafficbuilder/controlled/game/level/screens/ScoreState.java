/*
 * Score-based play mode: the target and current score are shown on a lane panel, a pass over a
 * flagged road adds a bonus, score-affecting vehicles in spawnEntity and every crash change the
 * score by a fraction of the target, and reaching the target time opens the completion screen.
 * Each score change updates the panel and shows a floating label at the vehicle or crash point.
 * The panel and callout layer are fetched on first show; onShow wires listeners and onExit removes
 * them.
 */
package se.nornevan.software.trafficbuilder.controlled.game.level.screens;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.tutorial.TrafficRulesTutorial;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.geometry.Body2;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.widgets.CountdownLabel;
import se.nornevan.software.trafficbuilder.dialogs.LaneSelector;
import se.nornevan.software.trafficbuilder.dialogs.MapScreen;
import se.nornevan.software.trafficbuilder.dialogs.MainMenu2;
import se.nornevan.software.trafficbuilder.ui.callout.CalloutLayer;
import se.nornevan.software.trafficbuilder.ui.menu.BoundsProvider;
import se.nornevan.software.trafficbuilder.ui.menu.LaneGroup;

public class ScoreState extends BaseModeScreen {
    private LaneGroup scoreView;

    private final LaneSelector.LaneListener scoreListener = new LaneSelector.LaneListener() {
        @Override public void onSelected(int index) {
            // Selecting index 0 while already paused resumes at speed 1 instead of staying at 0.
            // Example: speed 0 and index 0 gives 1; speed 2 and index 0 gives 0; speed 0 and index
            // 3 gives 3.
            if (gameSpeed == 0 && index == 0) {
                gameSpeed = 1;
            } else {
                gameSpeed = index;
            }
            scoreView.getLampRight().select(gameSpeed);
        }
    };

    public ScoreState(MapScreen mapScreen, GameContext context) {
        super(mapScreen, context);
    }

    /**
     * Syncs the speed selector with gameSpeed after the base reset and opens the traffic rules
     * tutorial overlay.
     */
    @Override public void resetStack2() {
        super.resetStack2();
        scoreView.getLampRight().select(gameSpeed);
        openOverlay(TrafficRulesTutorial.class);
    }

    @Override public void onShow(Object input) {
        super.onShow(input);
        if (scoreView == null) {
            scoreView = screen.getMap().getPanel(LaneGroup.class);
        }

        // Setup panel
        scoreView.getToggle().setState(context.isRetryAllowed(), false, false);
        scoreView.addToStage();
        bindSelector(scoreView.getToggle());
        // The third argument is 0 here and the amount just applied in the score handlers below.
        scoreView.getLampLeft().setScore(context.getCurrentLevel().getTargetScore(), context.getScoring().getScore(), 0);
        scoreView.getLampRight().setListener(scoreListener);

        if (calloutLayer == null) {
            calloutLayer = screen.getMap().getPanel(CalloutLayer.class);
        }
        screen.getMap().show(calloutLayer);
        // The lane panel's bounds are given to the callout layer as its obstacle layer.
        calloutLayer.setObstacleLayer((BoundsProvider) scoreView);
    }

    @Override public void onExit() {
        super.onExit();
        scoreView.addToStageLib();
        scoreView.getToggle().setListener((MainMenu2.MenuListener) null);
        screen.getMap().hide((com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup) calloutLayer);
        calloutLayer.setObstacleLayer((BoundsProvider) null);
        scoreView.getLampRight().setListener((LaneSelector.LaneListener) null);
    }

    @Override protected void updateExtras(float deltaTime) {
        // Once the clock reaches or passes the target time, the completion screen opens.
        if (context.getClock().getTime() >= context.getCurrentLevel().getTargetTime()) {
            openScreen(CompleteState.class);
        }
    }

    @Override protected void onVehicleEvent(Vehicle vehicle, Road roadResult,
                                            Road roadA) {
        super.onVehicleEvent(vehicle, roadResult, roadA);
        // Only flagged result roads give the bonus; the label shows its absolute value.
        if (roadResult.isFlagged()) {

            // Green bonus
            int bonus = TrafficSettings.passBonus;
            String text = String.valueOf(Math.abs(bonus));
            context.getScoring().addBonus(bonus);
            scoreView.getLampLeft().setScore(context.getCurrentLevel().getTargetScore(), context.getScoring().getScore(), bonus);

            if (vehicle != null) {
                showLabelOn(vehicle, text, CountdownLabel.HIGHLIGHT_COLOR, true);
            }
        }
    }

    @Override protected void spawnEntity(Vehicle vehicle) {
        if (!vehicle.isRemoved() && vehicle.getType().affectsScore()) {

            // Apply penalty
            int reward = Math.round(TrafficSettings.stopPenaltyRatio * context.getCurrentLevel().getTargetScore());
            String text = Math.abs(Math.round(TrafficSettings.stopPenaltyRatio * 100)) + "%";
            // Example: a stopPenaltyRatio of 0.25 with a target score of 400 gives reward 100 and
            // the label 25%; it is added with addScore before the base spawnEntity runs.
            context.getScoring().addScore(reward);
            scoreView.getLampLeft().setScore(context.getCurrentLevel().getTargetScore(), context.getScoring().getScore(), reward);

            if (vehicle != null) {
                showLabelOn(vehicle, text, CountdownLabel.EXPIRED_COLOR, false);
            }
        }
        super.spawnEntity(vehicle);
    }

    @Override protected void onRoadCollision(TrafficNode node, Body2 body2) {
        body2.setLinearDamping(18.0f);
        // The crash amount is a fraction of the target score, as for stops, but goes through
        // addPenalty and is labelled at the node position; damping 18 is set on the body first.
        int reward = Math.round(TrafficSettings.crashPenaltyRatio * context.getCurrentLevel().getTargetScore());
        String text = Math.abs(Math.round(TrafficSettings.crashPenaltyRatio * 100)) + "%";
        context.getScoring().addPenalty(reward);
        scoreView.getLampLeft().setScore(context.getCurrentLevel().getTargetScore(), context.getScoring().getScore(), reward);
        showLabel(node.x, node.y, text, CountdownLabel.EXPIRED_COLOR, false);
        super.onRoadCollision(node, body2);
    }

    @Override protected void onEntityCrashed(Vehicle vehicle) {
        // Same amount as a road collision, with the damping set on the vehicle itself and the
        // label shown on it.
        vehicle.setLinearDamping(18.0f);
        int reward = Math.round(TrafficSettings.crashPenaltyRatio * context.getCurrentLevel().getTargetScore());
        String text = Math.abs(Math.round(TrafficSettings.crashPenaltyRatio * 100)) + "%";
        context.getScoring().addPenalty(reward);
        scoreView.getLampLeft().setScore(context.getCurrentLevel().getTargetScore(), context.getScoring().getScore(), reward);
        showLabelOn(vehicle, text, CountdownLabel.EXPIRED_COLOR, false);
        super.onEntityCrashed(vehicle);
    }
}
