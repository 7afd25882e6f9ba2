package se.nornevan.software.trafficbuilder.controlled.account;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.account2.AccountEntry;
import se.nornevan.software.trafficbuilder.controlled.account2.AccountManager;
import se.nornevan.software.trafficbuilder.controlled.rest.ApiService;
import se.nornevan.software.trafficbuilder.controlled.rest.model.LoginData;
import se.nornevan.software.trafficbuilder.controlled.rest.model.User;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.screens.AccountsScreen;

/**
 * Form callbacks for LoginState. They set its step and swap its views directly.
 */
class LoginListener extends AccountsScreen.AccountsListener {

    final LoginState loginState;

    LoginListener(LoginState loginState) {
        this.loginState = loginState;
    }

    @Override
    public void onEdit(AccountEntry entry) {
        // Pop up confirmation dialog for deleting the entry.
        loginState.pendingAccount = entry;

        // Step 4 makes canLeave close the dialog rather than leave the state.
        loginState.step = 4;
        loginState.removeDialog.setListener(loginState.removeListener);
        loginState.removeDialog.setMessageKey("Remove");

        loginState.location.getBackdrop().remove((com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup) loginState.loginForm);
        loginState.location.getBackdrop().add(loginState.removeDialog);
    }

    @Override
    public void onSelect(AccountEntry entry) {

        // Ok transition to Login state 2
        loginState.openScreen(LoginState2.class, entry);
    }

    /**
     * Starts the username prompt, then the password prompt. Cancelling either one leaves the form
     * as it is.
     */
    @Override
    public void onAdd() {

        // Ok prompt for a username and password for a new account.
        ErrorReporter.getInstance().getView().showTextInput(new UsernamePromptListener(this), Strings.get("set_username"), "", "", 191);

    }

    final void createAccount(String username, String password) {

        /*
         * - Start the busy state - Show the state busy screen - Login with the new account - On Failure of login,
         * show error dialog message and return to the regular login screen - On Success, add it to the account
         * manager and return to the regular login screen.
         */
        if (AccountManager.getInstance().findEntry(username) != null) {
            // A username already stored is ignored. Nothing is shown and step is unchanged.
            return;
        }
        // Step 2 makes canLeave refuse while the request is pending.
        loginState.step = 2;

        loginState.location.getBackdrop().remove((com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup) loginState.loginForm);
        loginState.location.getBackdrop().add(loginState.busyIndicator);

        AccountEntry newEntry = new AccountEntry();
        // This hash of the typed name only builds the request credentials. finishLogin hashes
        // again with the name from the server.
        newEntry.computeHash(username, password);

        LoginData loginData = new LoginData();
        loginData.setRegisteredDevice(ErrorReporter.getInstance().getView().getDeviceId());

        TrafficSettings.getInstance();
        loginData.setGameVersion(TrafficSettings.getGameVersion());

        ApiService.getInstance().getUserHandler().loginUser(newEntry.getHash(), loginData, new LoginCallback(this, password, newEntry));
    }

    /**
     * Runs through LoginSuccessRunnable on the application thread. The stored entry uses the name
     * returned by the server, not the typed one.
     */
    final void finishLogin(User user, String password, AccountEntry entry) {

        loginState.step = 1;

        // Create account.
        entry.computeHash(user.getName(), password);
        entry.setKey(user.getName());
        entry.setAccountId(user.getObjectId());

        AccountManager.getInstance().addEntry(entry);
        // Refreshed after addEntry so the new account appears in the form.
        loginState.resetStack2();

        loginState.location.getBackdrop().remove((com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup) loginState.busyIndicator);
        loginState.location.getBackdrop().add(loginState.loginForm);

    }

}
