/*
 * Tutorial step for the main menu's traffic light button. After the base show, when resetStack2
 * holds, it places a message level with the button, switches the map group into tutorial mode with
 * traffic lights enabled, and draws an arrow to the button's centre. Exit switches both flags off.
 * TrafficLightControlTutorial is named as its parent screen.
 */
package se.nornevan.software.trafficbuilder.controlled.tutorial;

import com.badlogic.gdx.scenes.scene2d.Actor;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.editor.EditorBase;
import se.nornevan.software.trafficbuilder.controlled.screens.NavigableScreen;
import se.nornevan.software.trafficbuilder.dialogs.MainMenu2;
import se.nornevan.software.trafficbuilder.dialogs.MapView;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;

public class TrafficLightHighlightTutorial extends EditorBase {

    public TrafficLightHighlightTutorial(GameContext context, MapView view) {
        super(TrafficSettings.getInstance().trafficLightHighlightTutorial, context, view);
    }

    @Override
    public void onShow(Object arg) {
        // Unlike the light-panel steps, no panel is opened here, because the button is read from
        // MainMenu2.
        super.onShow(arg);

        if (resetStack2()) {
            final Actor button = overlay.getPanel(MainMenu2.class).getTrafficLightButton();
            final float buttonY = GameUtils.absoluteY(button) + button.getHeight() / 2f;
            content.showMessage(Strings.get("tut_trafficLightHighlight"),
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
        // Cleared on every exit, including when onShow skipped setting them.
        toolRef.getMapGroup().setTutorialActive(false);
        toolRef.getMapGroup().setTrafficLightsEnabled(false);
    }

    @Override
    public Class<? extends NavigableScreen> getParentScreen() {
        return TrafficLightControlTutorial.class;
    }

    @Override
    public void highlightTarget() {
        final Actor button = overlay.getPanel(MainMenu2.class).getTrafficLightButton();
        final float buttonY = GameUtils.absoluteY(button) + button.getHeight() / 2f;
        final float buttonX = GameUtils.absoluteX(button) + button.getWidth() / 2f;
        // The message x is half the content width shifted by 100, right when left-handed and left
        // otherwise: a width of 900 gives 550 or 350. The arrow runs level from there to the
        // button centre.
        content.placeMessageWithArrow(content.getWidth() / 2f + (TrafficSettings.getInstance().isLeftHanded() ? 100 : -100),
                buttonY, buttonX, buttonY);
    }

}
