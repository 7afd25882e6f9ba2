/*
 * Shows the account view for the active account and lets the user rename it or switch language. On
 * enter the view is attached to the backdrop and filled from the current language and the active
 * entry's key, and the logged-in state is cleared. On exit the view is detached and the server
 * notification token is refreshed. A rename is sent through the user REST handler with the active
 * entry's hash, and both Retrofit outcomes post their work with Gdx.app.postRunnable before
 * touching the entry or the field.
 */
package se.nornevan.software.trafficbuilder.controlled.account;

import com.badlogic.gdx.Gdx;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.codec.BasicAuth;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.account2.AccountEntry;
import se.nornevan.software.trafficbuilder.controlled.account2.AccountManager;
import se.nornevan.software.trafficbuilder.controlled.rest.ApiService;
import se.nornevan.software.trafficbuilder.controlled.rest.RestHelp;
import se.nornevan.software.trafficbuilder.controlled.rest.model.User;
import se.nornevan.software.trafficbuilder.controlled.startup.NetworkScreen;
import se.nornevan.software.trafficbuilder.screens.BackdropPane;
import se.nornevan.software.trafficbuilder.screens.WelcomeMenu;

public class AccountPanel extends NetworkScreen {

    /**
     * Created on the first enter and reused on later entries, so the listener callbacks rely on
     * enter having run at least once.
     */
    private WelcomeMenu accountView;
    private final WelcomeMenu.WelcomeListener accountListener = new WelcomeMenu.WelcomeListener() {

        @Override
        public void onOk() {
            // Leaving through goBack is what triggers onExit and its token refresh.
            goBack();
        }

        @Override
        public void onLanguage(final Strings.Language language) {
            // The global language is switched before the view is updated and the reload message is
            // posted, so both act on the new setting.
            Strings.getInstance().setLanguage(language);

            accountView.setLanguage(language);
            postMessage("reloaduiwelcome", null);
        }

        @Override
        public void onUsername(final String username) {
            // The entry is captured once, so the callbacks update this same entry even if another
            // entry becomes active while the request is in flight.
            final AccountEntry activeEntry = AccountManager.getInstance().getActiveEntry();
            // The field stays in its loading state until success calls stopLoading or failure
            // calls showFailure.
            accountView.getUsernameField().startLoading();

            // The request carries only the account id and the new name.
            final User user = new User();
            user.setObjectId(activeEntry.getAccountId());
            user.setName(username);

            ApiService.getInstance().getUserHandler().updateUser(activeEntry.getHash(), user, new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    // The entry and the field are changed on the application thread.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // The key is replaced only after the server has accepted the new name.
                            activeEntry.setKey(username);

                            // Don't update default hash
                            if (activeEntry.getAccountId() != AccountManager.getInstance().getDefaultEntry().getAccountId()) {
                                // The decoded Basic auth value's second part (the secret) is kept,
                                // so the new hash differs from the old one only by the name.
                                activeEntry.computeHash(activeEntry.getKey(), BasicAuth.decodeBasicAuth(activeEntry.getHash())[1]);
                            }

                            accountView.getUsernameField().stopLoading();
                        }
                    });
                }

                @Override
                public void failure(final RetrofitError error) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            accountView.getUsernameField().showFailure();

                            // HTTP errors only mark the field as failed; network, conversion and
                            // unexpected errors are also passed to reportError.
                            if (error.getKind() != RetrofitError.Kind.HTTP) {
                                reportError(error);
                            }
                        }
                    });
                }
            });
        }
    };

    public AccountPanel(BackdropPane backdrop, GameContext context) {
        super(backdrop, context);
    }

    @Override
    public void enter(Object data) {
        // Lazy creation means the view is fetched from the backdrop once and reused.
        if (accountView == null) {
            accountView = location.getBackdrop().getOrCreate(WelcomeMenu.class);
        }

        location.getBackdrop().add(accountView);
        accountView.setListener(accountListener);
        accountView.setLanguage(Strings.getInstance().getLanguage());
        accountView.setUsername(AccountManager.getInstance().getActiveEntry().getKey());

        // Entering this screen always drops the logged-in state, whatever the data argument is.
        AccountManager.getInstance().clearLoggedIn();
    }

    @Override
    public void onExit() {
        location.getBackdrop().remove(accountView);
        // With the listener cleared, view events no longer reach this screen after it is left.
        accountView.setListener(null);

        RestHelp.updateServerNotificationToken();
    }

    @Override
    public boolean isStackable() {
        return false;
    }
}
