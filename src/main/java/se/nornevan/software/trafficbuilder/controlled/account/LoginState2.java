/*
 * Logs one stored account into the server and then lets the player rename it, give it a password,
 * make it the active account or remove it. enter must receive an AccountEntry; it shows a loading
 * ring and sends a login request, and each failed request asks for a password and retries until
 * one succeeds or the prompt is cancelled. The stage field is shared by every listener and
 * callback, and canLeave reads it to decide whether a back action leaves the screen or only closes
 * a dialog. The error and confirmation dialogs close by calling canLeave, which puts the account
 * screen back.
 */
package se.nornevan.software.trafficbuilder.controlled.account;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.codec.BasicAuth;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.account2.AccountEntry;
import se.nornevan.software.trafficbuilder.controlled.account2.AccountManager;
import se.nornevan.software.trafficbuilder.controlled.rest.ApiService;
import se.nornevan.software.trafficbuilder.controlled.rest.model.AccountInfo;
import se.nornevan.software.trafficbuilder.controlled.rest.model.LoginData;
import se.nornevan.software.trafficbuilder.controlled.rest.model.User;
import se.nornevan.software.trafficbuilder.controlled.startup.NetworkScreen;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.screens.BackdropPane;
import se.nornevan.software.trafficbuilder.screens.IconRingLayout;
import se.nornevan.software.trafficbuilder.screens.OkDialog;
import se.nornevan.software.trafficbuilder.screens.UserAccountScreen;
import se.nornevan.software.trafficbuilder.screens.YesNoDialog;

public class LoginState2 extends NetworkScreen {
    /**
     * Screen phase: 1 while the login request is pending, 2 while the account screen is shown, 3
     * when leaving, 4 while the error dialog covers the account screen, 5 while the remove
     * confirmation covers it.
     */
    private int stage;
    private UserAccountScreen loginDialog;
    private IconRingLayout loadingDialog;
    private OkDialog errorDialog;
    private YesNoDialog optionDialog;
    /**
     * The entry handed to enter; the rename and password flows change its key and hash in place,
     * and onExit persists them through saveEntries.
     */
    private AccountEntry account;

    public LoginState2(BackdropPane backdrop, GameContext context) {
        super(backdrop, context);
    }

    /**
     * The widgets are looked up once per instance and reused on later entries, but the listener is
     * attached on every entry because onExit clears it.
     */
    @Override
    public void enter(Object arg) {
        // Lazy loaded state assets
        if (loginDialog == null) {
            loginDialog = location.getLayer().getWidget(UserAccountScreen.class);
        }
        if (loadingDialog == null) {
            loadingDialog = location.getLayer().getWidget(IconRingLayout.class);
        }
        if (errorDialog == null) {
            errorDialog = location.getLayer().getWidget(OkDialog.class);
        }
        if (optionDialog == null) {
            optionDialog = location.getLayer().getWidget(YesNoDialog.class);
        }
        loginDialog.setListener(loginListener);

        // Without an account entry there is nothing to show. Go back!
        if (!(arg instanceof AccountEntry)) {
            // Setting stage 3 before goBack makes canLeave defer to the base screen instead of
            // blocking the departure.
            stage = 3;
            goBack();
        } else {
            // The loading ring stays up until enterSession replaces it with the account screen or
            // the password prompt is cancelled.
            location.getLayer().show(loadingDialog);
            account = (AccountEntry) arg;

            // Fetch account information
            resetStack2();
        }
    }

    /**
     * Sends a login request using the account's current hash and resolves it through one of two
     * paths: success opens the account screen, failure asks for a password and calls this method
     * again.
     */
    private void resetStack2() {
        // Attempt to get user info
        LoginData loginData = new LoginData();
        // The request body carries this device's id and the running game version alongside the
        // hash.
        loginData.setRegisteredDevice(ErrorReporter.getInstance().getView().getDeviceId());
        TrafficSettings.getInstance();
        loginData.setGameVersion(TrafficSettings.getGameVersion());
        // Stage 1 makes canLeave return false, so a back action is ignored while the request is
        // outstanding.
        stage = 1;
        ApiService.getInstance().getUserHandler().loginUser(
                account.getHash(),
                loginData,
                new Callback<User>() {
                    @Override
                    public void success(User user, Response response) {
                        TrafficSettings.sleepIfFlagged();
                        enterSession(user);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Every failure kind lands here, including network errors as well as
                        // rejected credentials, so the player is asked for a password in each
                        // case.
                        promptPassword();
                    }
                }
        );
    }

    /**
     * Displays the login screen
     */
    private void enterSession(final User user) {
        // The widget changes are posted to the libGDX application thread rather than made directly
        // inside the network callback.
        com.badlogic.gdx.Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                stage = 2;

                final AccountManager manager = AccountManager.getInstance();
                // The account screen is given the active and default entries as well, alongside
                // the entry being shown and the user returned by the server.
                loginDialog.showUser(account, user, manager.getActiveEntry(), manager.getDefaultEntry());

                location.getLayer().hide(loadingDialog);
                location.getLayer().show(loginDialog);
            }
        });
    }

    /**
     * Prompts for a password
     */
    private void promptPassword() {
        ErrorReporter.getInstance().getView().showPasswordInput(new com.badlogic.gdx.Input.TextInputListener() {
            @Override
            public void input(String text) {
                // The hash is rebuilt from the stored key and the typed text, then the login is
                // retried; a wrong password fails again and reopens this prompt, so the loop ends
                // only on success or cancel.
                account.computeHash(account.getKey(), text);
                resetStack2();
            }

            @Override
            public void canceled() {
                location.getLayer().hide(loadingDialog);
                stage = 3;
                goBack();
            }
        }, Strings.get("set_psw"), "", "", 191);
    }

    @Override
    public void onExit() {
        // Only stage 2 leaves the account screen visible; in the other stages it was never shown
        // or was swapped out for a dialog.
        if (stage == 2) {
            location.getLayer().hide(loginDialog);
        }
        loginDialog.setListener(null);
        AccountManager.getInstance().saveEntries();
    }

    @Override
    public boolean canLeave() {
        // Besides answering back actions, this is how the error and confirmation dialogs close,
        // because their listeners call it directly.
        switch (stage) {
            case 1:
                return false;
            case 2:
                return super.canLeave(); /* Go Back */
            case 3:
                return super.canLeave();  /* Go Back */
            case 4:
                // Closing the error dialog: the account screen returns, the dialog's listener is
                // dropped, and stage goes back to 2 without leaving.
                location.getLayer().show(loginDialog);
                location.getLayer().hide(errorDialog);
                errorDialog.setListener(null);
                stage = 2;
                return false;
            case 5:
                location.getLayer().show(loginDialog);
                location.getLayer().hide(optionDialog);
                optionDialog.setListener(null);
                stage = 2;
                return false;
            default:
                return super.canLeave(); // Go Back
        }
    }

    /**
     * Listens for events from the account screen. Updates the server if necessary
     */
    private final UserAccountScreen.UserAccountListener loginListener = new UserAccountScreen.UserAccountListener() {
        @Override
        public void onNameChanged(final String name) {
            // Sends a User carrying only the object id and the new name, authorised with the
            // current hash.
            loginDialog.getNameField().startLoading();
            User user = new User();            // Create shell User that only updates the name of the account
            user.setObjectId(account.getAccountId());
            user.setName(name);
            ApiService.getInstance().getUserHandler().updateUser(account.getHash(), user, new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    account.setKey(name);

                    // Recompute the hash with the new name unless this is the default account
                    if (account.getAccountId() != AccountManager.getInstance().getDefaultEntry().getAccountId()) {
                        // The second element of the decoded hash sits in the same argument
                        // position that promptPassword fills with the typed password, so the hash
                        // is rebuilt with the new name and the unchanged password. The default
                        // account keeps its hash.
                        account.computeHash(account.getKey(), BasicAuth.decodeBasicAuth(account.getHash())[1]);
                    }
                    loginDialog.getNameField().stopLoading();
                }

                @Override
                public void failure(RetrofitError error) {
                    loginDialog.getNameField().showFailure();
                    // The field always shows the failure, but only non-HTTP kinds such as network
                    // or conversion errors are also passed to reportError.
                    if (error.getKind() != RetrofitError.Kind.HTTP) {
                        reportError(error);
                    }
                }
            });
        }

        @Override
        public void onUse(AccountEntry entry, User user) {
            AccountManager.getInstance().setActiveEntry(entry, user);
        }

        @Override
        public void onDelete() {
            // Stage 5 makes the next canLeave call close the confirmation and restore the account
            // screen.
            stage = 5;
            optionDialog.setMessageKey("Remove");
            optionDialog.setListener(optionListener);
            location.getLayer().hide(loginDialog);
            location.getLayer().show(optionDialog);
        }

        @Override
        public void onConnect() {
            // Prompt for password
            ErrorReporter.getInstance().getView().showPasswordInput(new com.badlogic.gdx.Input.TextInputListener() {
                @Override
                public void input(final String text) {
                    // A first entry shorter than four characters is rejected before the repeat
                    // prompt; for example "abc" has length 3 and opens the PswTooShort dialog in
                    // stage 4.
                    if (text.length() < 4) {
                        stage = 4;
                        errorDialog.setListener(errorListener);
                        errorDialog.setMessageKey("PswTooShort");
                        location.getLayer().show(errorDialog);
                        location.getLayer().hide(loginDialog);

                    } else {
                        // Prompt password again
                        ErrorReporter.getInstance().getView().showPasswordInput(new com.badlogic.gdx.Input.TextInputListener() {
                            @Override
                            public void input(String repeat) {
                                // Both entries are compared exactly as typed, and the first entry
                                // is sent and hashed. So "pass1 " followed by "pass1" does not
                                // count as a match.
                                if (!text.equals(repeat)) {
                                    stage = 4;
                                    errorDialog.setListener(errorListener);
                                    errorDialog.setMessageKey("PswNotMatch");
                                    location.getLayer().show(errorDialog);
                                    location.getLayer().hide(loginDialog);
                                } else {
                                    // Assign this password to the account
                                    AccountInfo passwordUpdate = new AccountInfo();
                                    passwordUpdate.setPassword(text);
                                    passwordUpdate.setEnable(true);
                                    ApiService.getInstance().getUserHandler().assignPassword(account.getHash(), passwordUpdate, new Callback<Response>() {
                                        @Override
                                        public void success(Response response, Response response2) {
                                            // Store the new password unless this is the default account
                                            if (account.getAccountId() != AccountManager.getInstance().getDefaultEntry().getAccountId()) {
                                                // The local hash changes only after the server
                                                // accepts the password, and never for the default
                                                // account.
                                                account.computeHash(account.getKey(), text);
                                            }
                                        }

                                        @Override
                                        public void failure(RetrofitError error) {
                                            // Unlike a failed rename, every failure kind is
                                            // reported here, and the account screen shows nothing.
                                            reportError(error);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void canceled() {
                                // Ignore
                            }
                        }, Strings.get("set_repeat_psw"), "", "", 191);
                    }
                }

                @Override
                public void canceled() {
                    // Ignore
                }
            }, Strings.get("set_psw"), "", "", 191);
        }
    };


    //--- Error listener

    private final OkDialog.OkDialogListener errorListener = new OkDialog.OkDialogListener() {
        @Override
        public void onOk() {
            // With stage 4 this closes the error dialog and restores the account screen.
            canLeave();
        }
    };

    //--- YES/NO Listener

    private final YesNoDialog.YesNoListener optionListener = new YesNoDialog.YesNoListener() {
        @Override
        public void onYes() {
            // Trace: the entry is removed, canLeave in stage 5 restores the account screen and
            // sets stage 2, then goBack is let through by canLeave, and onExit hides the account
            // screen because stage is 2.
            AccountManager.getInstance().removeEntry(account);
            canLeave();
            goBack();
        }

        @Override
        public void onNo() {
            canLeave();
        }
    };

}
