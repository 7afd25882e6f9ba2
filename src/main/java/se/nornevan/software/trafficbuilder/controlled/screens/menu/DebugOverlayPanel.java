/*
 * Shows the notifications panel in the scene container while this screen is active and hides it
 * again on exit; it keeps no view or listener of its own.
 */
package se.nornevan.software.trafficbuilder.controlled.screens.menu;

import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.screens.NotificationsPanel;
import se.nornevan.software.trafficbuilder.widget.Layoutable;

public class DebugOverlayPanel extends BaseScreen {

    private final Layoutable sceneManager;

    /**
     * The layoutable only supplies the container used on enter and exit.
     */
    public DebugOverlayPanel(Layoutable sceneManager, GameContext context) {
        super(context);
        this.sceneManager = sceneManager;
    }

    @Override
    public void enter(Object data) {
        sceneManager.getContainer().showPanel(NotificationsPanel.class);
    }

    @Override
    public void onExit() {
        sceneManager.getContainer().hidePanel(NotificationsPanel.class);
    }

}
