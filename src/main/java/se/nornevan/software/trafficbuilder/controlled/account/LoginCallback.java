/*
 * Receives the outcome of the login request sent by LoginListener.createAccount and routes it back
 * into the login screen. Both outcomes are posted with Gdx.app.postRunnable so scene changes run
 * on the application thread: success goes through LoginSuccessRunnable to finishLogin, while
 * failure swaps the busy indicator for an error dialog.
 */
package se.nornevan.software.trafficbuilder.controlled.account;

import com.badlogic.gdx.Gdx;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import se.nornevan.software.trafficbuilder.controlled.account2.AccountEntry;
import se.nornevan.software.trafficbuilder.controlled.rest.model.User;

/**  Callback for login user. */
class LoginCallback implements Callback {

    final LoginListener loginListener;
    /**
     * Kept so finishLogin can recompute the entry's hash from the server's user name and this
     * password.
     */
    final String password;
    final AccountEntry account;

    LoginCallback(LoginListener loginListener, String password, AccountEntry account) {
        this.loginListener = loginListener;
        this.password = password;
        this.account = account;
    }

    @Override
    public void success(Object result, Response response) {
        onLoginSuccess((User) result, response);
    }

    public void onLoginSuccess(final User user, Response response) {

        // Post code to runnable
        Gdx.app.postRunnable(new LoginSuccessRunnable(this, user));
    }

    @Override
    public void failure(RetrofitError error) {
        // As on success, the view changes are posted to the application thread.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Step 3 makes the next canLeave, fired by the error dialog's OK button, remove
                // the dialog and put the login form back.
                loginListener.loginState.step = 3;
                loginListener.loginState.location.getBackdrop().remove((com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup) loginListener.loginState.busyIndicator);
                loginListener.loginState.location.getBackdrop().add(loginListener.loginState.errorDialog);
                loginListener.loginState.errorDialog.setMessageKey("AuthFailure");
                loginListener.loginState.errorDialog.setListener(loginListener.loginState.errorListener);
            }
        });
    }
}
