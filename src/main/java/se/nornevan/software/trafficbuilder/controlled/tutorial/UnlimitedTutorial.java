/*
 * Tutorial step for unlimited mode that shows a single message in the middle of the content area,
 * with no button highlighted and no map flags changed; LightControlsTutorial is named as its
 * parent screen.
 */
package se.nornevan.software.trafficbuilder.controlled.tutorial;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.editor.EditorBase;
import se.nornevan.software.trafficbuilder.controlled.screens.NavigableScreen;
import se.nornevan.software.trafficbuilder.dialogs.MapView;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;

public class UnlimitedTutorial extends EditorBase {

    public UnlimitedTutorial(GameContext context, MapView view) {
        super(TrafficSettings.getInstance().unlimitedTutorial, context, view);
    }

    @Override
    public void onShow(Object arg) {
        // The base show always runs, even when this step then shows nothing.
        super.onShow(arg);

        if (resetStack2()) {
            // Centred on half of content.getWidth() and half of content.getHeight(). For 800 by 600 that is (400,
            // 300).
            content.showMessage(Strings.get("tut_tr_u"),
                    content.getWidth() / 2f,
                    content.getHeight() / 2f,
                    this);
        }

    }

    @Override
    public boolean resetStack2() {
        // Outside unlimited mode this is false, so onShow shows nothing there.
        return super.resetStack2() && context.getGameMode() == GameMode.UNLIMITED;
    }

    @Override
    public Class<? extends NavigableScreen> getParentScreen() {
        // Fixed parent, whatever the game mode.
        return LightControlsTutorial.class;
    }

    @Override
    public void highlightTarget() {
        // Re-centres the message without an arrow, matching where onShow first placed it.
        content.placeMessage(content.getWidth() / 2f, content.getHeight() / 2f);
    }

}
