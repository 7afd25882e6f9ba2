package se.nornevan.software.trafficbuilder.controlled.account;

import se.nornevan.software.trafficbuilder.controlled.account2.AccountEntry;
import se.nornevan.software.trafficbuilder.controlled.account2.AccountManager;
import se.nornevan.software.trafficbuilder.controlled.startup.NetworkScreen;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.screens.IconRingLayout;
import se.nornevan.software.trafficbuilder.screens.YesNoDialog;
import se.nornevan.software.trafficbuilder.screens.OkDialog;
import se.nornevan.software.trafficbuilder.screens.AccountsScreen;
import se.nornevan.software.trafficbuilder.screens.BackdropPane;

/**
 * Login flow driven by step: 1 is the login form, 2 waits on the web service, 3 shows the error
 * dialog and 4 shows the remove confirmation. canLeave uses step to close an overlay instead of
 * leaving the state.
 */
public class LoginState extends NetworkScreen {

    int step;
    AccountsScreen loginForm;
    IconRingLayout busyIndicator;
    OkDialog errorDialog;
    YesNoDialog removeDialog;
    AccountEntry pendingAccount;

    private final AccountsScreen.AccountsListener loginListener = new LoginListener(this);

    final OkDialog.OkDialogListener errorListener = new OkDialog.OkDialogListener() {

        @Override
        public void onOk() {
            // Step is 3 here, so canLeave hides the error dialog and returns to the form.
            canLeave();
        }
    };

    final YesNoDialog.YesNoListener removeListener = new YesNoDialog.YesNoListener() {

        @Override
        public void onYes() {
            AccountManager accountManager = AccountManager.getInstance();
            accountManager.removeEntry(pendingAccount);
            // Refresh the form so the removed entry drops out of its list.
            resetStack2();

            // Step is 4, so this hides the dialog and shows the form again.
            canLeave();
        }

        @Override
        public void onNo() {
            canLeave();
        }
    };


    /**
     *
     * @param location
     *            a reference to the location we are putting the states relative to and can lookup actors for this
     *            state.
     */
    public LoginState(BackdropPane location, GameContext mystate) {
        super(location, mystate);
    }

    @Override
    public void onShow(Object stateData) {

        // Views are looked up on the first show only and kept for later entries.
        if (loginForm == null) {
            loginForm = location.getBackdrop().getOrCreate(AccountsScreen.class);
        }

        if (busyIndicator == null) {
            busyIndicator = location.getBackdrop().getOrCreate(IconRingLayout.class);
        }

        if (errorDialog == null) {
            errorDialog = location.getBackdrop().getOrCreate(OkDialog.class);
        }

        if (removeDialog == null) {
            removeDialog = location.getBackdrop().getOrCreate(YesNoDialog.class);
        }

        // Must run after loginForm is assigned, since resetStack2 writes to it.
        resetStack2();

        location.getBackdrop().add(loginForm);
        loginForm.setListener(loginListener);

        // Re-entering the state always starts from the form, so a back press leaves normally.
        step = 1;
    }

    final void resetStack2() {

        // Initialize from the account manager.
        AccountManager accountManager = AccountManager.getInstance();
        loginForm.showAccounts(accountManager.getDefaultEntry(), accountManager.getEntries(), accountManager.getActiveEntry());
    }

    @Override
    public void onExit() {
        location.getBackdrop().remove((com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup) loginForm);
        // Detaching the listener stops the hidden form from driving this state.
        loginForm.setListener((AccountsScreen.AccountsListener) null);
    }

    @Override
    public boolean canLeave() {

        // Any step outside 1 to 4 falls through to a normal leave.
        switch (step) {
            case 1:
                // Ok we can leave back to the menu or what ever is called last.
                return super.canLeave();
            case 2:
                // Busy with the web service.
                return false;
            case 3:
                // Error back to login form
                // Hide error view
                step = 1;
                location.getBackdrop().remove((com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup) errorDialog);
                location.getBackdrop().add(loginForm);
                // With step already 1, a second OK through this listener would leave the state, so
                // it is cleared.
                errorDialog.setListener((OkDialog.OkDialogListener) null);
                // Stay in this state.
                return false;
            case 4:
                // We are in the "remove" account.
                step = 1;
                location.getBackdrop().remove((com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup) removeDialog);
                location.getBackdrop().add(loginForm);
                // Cleared so a late answer cannot remove pendingAccount again or leave the state.
                removeDialog.setListener((YesNoDialog.YesNoListener) null);
                // Stay in this state.
                return false;
        }

        // Ok we can leave back to the menu or what ever is called last.
        return super.canLeave();
    }
}
