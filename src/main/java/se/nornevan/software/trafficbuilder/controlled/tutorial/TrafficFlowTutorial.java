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
import se.nornevan.software.trafficbuilder.gamemode.GameMode;

/**
 * Tutorial step that points at the traffic scale button of MainMenu2. It only shows in simulator
 * mode, and the step before it is TrafficInfoTutorial.
 */
public class TrafficFlowTutorial extends EditorBase {

    public TrafficFlowTutorial(GameContext context, MapView view) {
        super(TrafficSettings.getInstance().trafficFlowTutorial, context, view);
    }

    @Override
    public void onShow(Object arg) {
        super.onShow(arg);

        // resetStack2 is false outside GameMode.SIMULATOR, so in other modes super.onShow has
        // already passed on to the parent and no message or highlight is shown.
        if (resetStack2()) {
            final Actor button = overlay.getPanel(MainMenu2.class).getTrafficScaleButton();
            final float buttonY = GameUtils.absoluteY(button) + button.getHeight() / 2f;
            // The message x is half of content.getWidth() shifted by 100. With content.getWidth() at 800 it
            // lands at 500 when left-handed and at 300 otherwise, level with the button's middle.
            content.showMessage(Strings.get("tut_trafficFlow"),
                    content.getWidth() / 2f + (TrafficSettings.getInstance().isLeftHanded() ? 100 : -100),
                    buttonY,
                    this);

            highlightTarget();
        }

    }

    /**
     * Narrows the base condition to simulator mode. Both checks in onShow depend on it.
     */
    @Override
    public boolean resetStack2() {
        return super.resetStack2() && context.getGameMode() == GameMode.SIMULATOR;
    }

    @Override
    public Class<? extends NavigableScreen> getParentScreen() {
        return TrafficInfoTutorial.class;
    }

    /**
     * Reads the button position at call time. Keep the message x identical to onShow so the text
     * does not jump when the arrow is drawn.
     */
    @Override
    public void highlightTarget() {
        final Actor button = overlay.getPanel(MainMenu2.class).getTrafficScaleButton();
        final float buttonY = GameUtils.absoluteY(button) + button.getHeight() / 2f;
        final float buttonX = GameUtils.absoluteX(button) + button.getWidth() / 2f;
        content.placeMessageWithArrow(content.getWidth() / 2f + (TrafficSettings.getInstance().isLeftHanded() ? 100 : -100),
                buttonY, buttonX, buttonY);
    }

}
