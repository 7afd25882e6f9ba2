/*
 * Asks the user whether to update, using a yes/no dialog. Yes opens the download page through the
 * platform view and then goes back the same way as no. The dialog is created once, gets the
 * listener and the "Update" message key on each enter, and is detached with its listener cleared
 * on exit.
 */
package se.nornevan.software.trafficbuilder.controlled.account;

import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.controlled.startup.NetworkScreen;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.screens.BackdropPane;
import se.nornevan.software.trafficbuilder.screens.YesNoDialog;

public class UpdatePanel extends NetworkScreen {

    private YesNoDialog updateView;
    private final YesNoDialog.YesNoListener updateListener = new YesNoDialog.YesNoListener() {
        @Override
        public void onYes() {
            ErrorReporter.getInstance().getView().openDownloadPage();
            // Calling onNo makes both answers end in goBack, so the screen is always left after a
            // choice.
            onNo();
        }

        @Override
        public void onNo() {
            goBack();
        }
    };

    public UpdatePanel(BackdropPane backdrop, GameContext context) {
        super(backdrop, context);
    }

    @Override
    public void enter(Object data) {
        if (updateView == null) {
            updateView = location.getBackdrop().getOrCreate(YesNoDialog.class);
        }

        updateView.setListener(updateListener);
        updateView.setMessageKey("Update");
        location.getBackdrop().add(updateView);
    }

    @Override
    public void onExit() {
        location.getBackdrop().remove(updateView);
        updateView.setListener(null);
    }

    @Override
    public boolean isStackable() {
        return false;
    }
}
