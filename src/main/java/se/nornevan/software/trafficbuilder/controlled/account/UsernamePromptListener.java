/*
 * First step of adding an account: the typed username is handed to a password prompt whose
 * listener keeps it, and that listener then reaches createAccount through this object's
 * loginListener.
 */
package se.nornevan.software.trafficbuilder.controlled.account;

import com.badlogic.gdx.Input;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;

class UsernamePromptListener implements Input.TextInputListener {

    /**
     * Read by PasswordPromptListener to call createAccount once the password arrives.
     */
    final LoginListener loginListener;

    UsernamePromptListener(LoginListener loginListener) {

        this.loginListener = loginListener;
    }

    @Override
    public void input(String username) {

        ErrorReporter.getInstance().getView().showPasswordInput(new PasswordPromptListener(this, username), Strings.get("set_psw"), "", "", 191);
    }

    @Override
    public void canceled() {
        // Cancelling the prompt does nothing.
    }

}
