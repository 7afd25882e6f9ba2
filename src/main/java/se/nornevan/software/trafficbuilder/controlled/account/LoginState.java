package se.nornevan.software.trafficbuilder.controlled.account;

import se.nornevan.software.trafficbuilder.controlled.account2.AccountEntry;
import se.nornevan.software.trafficbuilder.controlled.account2.AccountManager;
import se.nornevan.software.trafficbuilder.controlled.state.startup.BaseState;
import se.nornevan.software.trafficbuilder.core.StateContext;
import se.nornevan.software.trafficbuilder.ui.views.BusyView;
import se.nornevan.software.trafficbuilder.ui.views.ConfirmDialog;
import se.nornevan.software.trafficbuilder.ui.views.ErrorDialog;
import se.nornevan.software.trafficbuilder.ui.views.LoginForm;
import se.nornevan.software.trafficbuilder.ui.views.ViewLocation;

/**
 * Login flow driven by step: 1 is the login form, 2 waits on the web service, 3 shows the error
 * dialog and 4 shows the remove confirmation. canLeave uses step to close an overlay instead of
 * leaving the state.
 */
public class LoginState extends BaseState {

    int step;
    LoginForm loginForm;
    BusyView busyIndicator;
    ErrorDialog errorDialog;
    ConfirmDialog removeDialog;
    AccountEntry pendingAccount;

    private final LoginForm.Listener loginListener = new LoginListener(this);

    final ErrorDialog.Listener errorListener = new ErrorDialog.Listener() {

        @Override
        public void onOk() {
            // Step is 3 here, so canLeave hides the error dialog and returns to the form.
            canLeave();
        }
    };

    final ConfirmDialog.Listener removeListener = new ConfirmDialog.Listener() {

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
    public LoginState(ViewLocation location, StateContext mystate) {
        super(location, mystate);
    }

    @Override
    public void show(Object stateData) {

        // Views are looked up on the first show only and kept for later entries.
        if (loginForm == null) {
            loginForm = location.getViewManager().lookup(LoginForm.class);
        }

        if (busyIndicator == null) {
            busyIndicator = location.getViewManager().lookup(BusyView.class);
        }

        if (errorDialog == null) {
            errorDialog = location.getViewManager().lookup(ErrorDialog.class);
        }

        if (removeDialog == null) {
            removeDialog = location.getViewManager().lookup(ConfirmDialog.class);
        }

        // Must run after loginForm is assigned, since resetStack2 writes to it.
        resetStack2();

        location.getViewManager().showView(loginForm);
        loginForm.setListener(loginListener);

        // Re-entering the state always starts from the form, so a back press leaves normally.
        step = 1;
    }

    final void resetStack2() {

        // Initialize from the account manager.
        AccountManager accountManager = AccountManager.getInstance();
        loginForm.setAccounts(accountManager.getDefaultEntry(), accountManager.getEntries(), accountManager.getActiveEntry());
    }

    @Override
    public void onExit() {
        location.getViewManager().hideView((com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup) loginForm);
        // Detaching the listener stops the hidden form from driving this state.
        loginForm.setListener((LoginForm.Listener) null);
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
                location.getViewManager().hideView((com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup) errorDialog);
                location.getViewManager().showView(loginForm);
                // With step already 1, a second OK through this listener would leave the state, so
                // it is cleared.
                errorDialog.setListener((ErrorDialog.Listener) null);
                // Stay in this state.
                return false;
            case 4:
                // We are in the "remove" account.
                step = 1;
                location.getViewManager().hideView((com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup) removeDialog);
                location.getViewManager().showView(loginForm);
                // Cleared so a late answer cannot remove pendingAccount again or leave the state.
                removeDialog.setListener((ConfirmDialog.Listener) null);
                // Stay in this state.
                return false;
        }

        // Ok we can leave back to the menu or what ever is called last.
        return super.canLeave();
    }
}
