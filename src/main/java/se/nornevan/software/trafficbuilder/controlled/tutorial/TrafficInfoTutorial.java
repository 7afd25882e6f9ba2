/*
 * Tutorial step that points at the main menu's info button. When shown, it places a message beside
 * the button, turns on tutorial mode and traffic info on the map group, and draws an arrow to the
 * button. Exit turns both map flags off again. StopVehicleTutorial is given as its parent screen.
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

public class TrafficInfoTutorial extends EditorBase {

    public TrafficInfoTutorial(GameContext context, MapView view) {
        super(TrafficSettings.getInstance().trafficInfoTutorial, context, view);
    }

    @Override
    public void onShow(Object arg) {
        // The base show runs first, and this step does its own work only when resetStack2 holds;
        // this class does not narrow that check by game mode.
        super.onShow(arg);

        if (resetStack2()) {
            final Actor button = overlay.getPanel(MainMenu2.class).getInfoButton();
            // Vertical centre of the button: with absoluteY 40 and height 60, the message sits at
            // y 70.
            final float buttonY = GameUtils.absoluteY(button) + button.getHeight() / 2f;
            content.showMessage(Strings.get("tut_trafficInfo"),
                    content.getWidth() / 2f + (TrafficSettings.getInstance().isLeftHanded() ? 100 : -100),
                    buttonY,
                    this);
            toolRef.getMapGroup().setTutorialActive(true);
            toolRef.getMapGroup().setTrafficInfoEnabled(true);
            highlightTarget();
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        // Both flags are cleared on every exit, even if onShow skipped setting them.
        toolRef.getMapGroup().setTutorialActive(false);
        toolRef.getMapGroup().setTrafficInfoEnabled(false);
    }

    @Override
    public Class<? extends NavigableScreen> getParentScreen() {
        return StopVehicleTutorial.class;
    }

    @Override
    public void highlightTarget() {
        final Actor button = overlay.getPanel(MainMenu2.class).getInfoButton();
        final float buttonY = GameUtils.absoluteY(button) + button.getHeight() / 2f;
        final float buttonX = GameUtils.absoluteX(button) + button.getWidth() / 2f;
        // The arrow starts where onShow put the message, at half the content width plus 100 when
        // left-handed or minus 100 otherwise (612 or 412 for a width of 1024), and ends at the
        // button's centre.
        content.placeMessageWithArrow(content.getWidth() / 2f + (TrafficSettings.getInstance().isLeftHanded() ? 100 : -100),
                buttonY, buttonX, buttonY);
    }

}
