/*
 * Screen state that puts an AboutScreen panel on the backdrop when shown and takes it off again on
 * exit.
 */
package se.nornevan.software.trafficbuilder.controlled.account;

import se.nornevan.software.trafficbuilder.controlled.startup.NetworkScreen;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.screens.AboutScreen;
import se.nornevan.software.trafficbuilder.screens.BackdropPane;

public class ProgressState extends NetworkScreen {
    private AboutScreen target;

    public ProgressState(BackdropPane location, GameContext mystate) {
        super(location, mystate);
    }

    @Override
    public void onShow(Object stateData) {
        // The panel is fetched once through getOrCreate and then reused, so every onShow adds the
        // same instance that onExit removes.
        if (target == null) {
            target = location.getBackdrop().getOrCreate(AboutScreen.class);
        }

        location.getBackdrop().add(target);
    }

    @Override
    public void onExit() {
        location.getBackdrop().remove((com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup) target);
    }
}
