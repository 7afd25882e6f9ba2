/*
 * Tutorial step for the light panel's phaser button, active only in simulator mode. It opens the
 * panel, places a message level with the button, puts the map group in tutorial mode with traffic
 * lights on, and draws an arrow to the button. Exit hides the panel and clears both flags.
 * TrafficLightButtonTutorial is named as its parent screen.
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

public class TrafficLightControlTutorial extends EditorBase {

    public TrafficLightControlTutorial(GameContext context, MapView view) {
        super(TrafficSettings.getInstance().trafficLightControlTutorial, context, view);
    }

    @Override
    public void onShow(Object arg) {
        // resetStack2 is false outside simulator mode here, so in other modes the panel stays
        // closed and no message is shown.
        if (resetStack2()) {
            overlay.showPanel(LightPanel.class);
        }

        super.onShow(arg);

        if (resetStack2()) {
            final Actor button = overlay.getPanel(LightPanel.class).getPhaserButton();
            final float buttonY = GameUtils.absoluteY(button) + button.getHeight() / 2f;
            content.showMessage(Strings.get("tut_trafficLightCtrl"),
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
        // Hidden on every exit, even in modes where onShow never opened it.
        overlay.hidePanel(LightPanel.class);
        toolRef.getMapGroup().setTutorialActive(false);
        toolRef.getMapGroup().setTrafficLightsEnabled(false);
    }

    @Override
    public boolean resetStack2() {
        // Narrows the base condition to simulator mode; onShow checks it twice, before and after
        // the base show.
        return super.resetStack2() && context.getGameMode() == GameMode.SIMULATOR;
    }

    @Override
    public Class<? extends NavigableScreen> getParentScreen() {
        return TrafficLightButtonTutorial.class;
    }

    @Override
    public void highlightTarget() {
        final Actor button = overlay.getPanel(LightPanel.class).getPhaserButton();
        final float buttonY = GameUtils.absoluteY(button) + button.getHeight() / 2f;
        // The arrow ends at the button's absolute x plus half its width, so absoluteX 300 and
        // width 50 give 325; y matches the message.
        final float buttonX = GameUtils.absoluteX(button) + button.getWidth() / 2f;
        content.placeMessageWithArrow(content.getWidth() / 2f + (TrafficSettings.getInstance().isLeftHanded() ? 100 : -100),
                buttonY, buttonX, buttonY);
    }

}
