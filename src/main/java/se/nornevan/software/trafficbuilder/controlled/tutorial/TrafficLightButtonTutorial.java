/*
 * Tutorial step for the light panel's connected button. It opens the panel, places a message level
 * with the button, puts the map group into tutorial mode with traffic lights enabled, and draws an
 * arrow to the button. Exit hides the panel and clears both flags. Which screen counts as its
 * parent depends on the game mode.
 */
package se.nornevan.software.trafficbuilder.controlled.tutorial;

import com.badlogic.gdx.scenes.scene2d.Actor;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.editor.EditorBase;
import se.nornevan.software.trafficbuilder.controlled.screens.NavigableScreen;
import se.nornevan.software.trafficbuilder.dialogs.LightPanel;
import se.nornevan.software.trafficbuilder.dialogs.MapView;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;

public class TrafficLightButtonTutorial extends EditorBase {

    public TrafficLightButtonTutorial(GameContext context, MapView view) {
        super(TrafficSettings.getInstance().trafficLightButtonTutorial, context, view);
    }

    @Override
    public void onShow(Object arg) {
        // The light panel is opened before the base show runs, so it is already open both then and
        // when the connected button's position is read below.
        if (resetStack2()) {
            overlay.showPanel(LightPanel.class);
        }

        super.onShow(arg);

        if (resetStack2()) {
            // This button is read from LightPanel, not MainMenu2, which is the panel opened above.
            final Actor button = overlay.getPanel(LightPanel.class).getConnectedButton();
            final float buttonY = GameUtils.absoluteY(button) + button.getHeight() / 2f;
            content.showMessage(Strings.get("tut_trafficLightBtn"),
                    content.getWidth() / 2f + (TrafficSettings.getInstance().isLeftHanded() ? 100 : -100),
                    buttonY,
                    this);
            toolRef.getMapGroup().setTutorialActive(true);
            toolRef.getMapGroup().setTrafficLightsEnabled(true);
            highlightTarget();
        }

    }

    @Override
    public void onExit() {
        super.onExit();
        // Hidden on every exit, whether or not onShow opened it.
        overlay.hidePanel(LightPanel.class);
        toolRef.getMapGroup().setTutorialActive(false);
        toolRef.getMapGroup().setTrafficLightsEnabled(false);
    }

    @Override
    public Class<? extends NavigableScreen> getParentScreen() {
        // Simulator mode links to SimulationTimeTutorial, reach-goal to VehicleDispatchTutorial
        // and high-score to HighScoreTutorial; any other mode gets null.
        if (context.getGameMode() == GameMode.SIMULATOR)
            return SimulationTimeTutorial.class;
        if (context.getGameMode() == GameMode.REACH_GOAL)
            return VehicleDispatchTutorial.class;
        if (context.getGameMode() == GameMode.HIGH_SCORE)
            return HighScoreTutorial.class;
        return null;
    }

    /**
     * Arrow target is the centre of the connected button. The message x matches onShow: half of
     * content.getWidth() plus or minus 100.
     */
    @Override
    public void highlightTarget() {
        final Actor button = overlay.getPanel(LightPanel.class).getConnectedButton();
        final float buttonY = GameUtils.absoluteY(button) + button.getHeight() / 2f;
        // With absoluteX 200 and width 80, the arrow ends at x 240.
        final float buttonX = GameUtils.absoluteX(button) + button.getWidth() / 2f;
        content.placeMessageWithArrow(content.getWidth() / 2f + (TrafficSettings.getInstance().isLeftHanded() ? 100 : -100),
                buttonY, buttonX, buttonY);
    }

}
