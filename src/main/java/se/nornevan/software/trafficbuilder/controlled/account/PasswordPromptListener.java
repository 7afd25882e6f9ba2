/*
 * Second step of adding an account: receives the typed password, pairs it with the username from
 * the first prompt and calls createAccount; cancelling ends the flow without creating anything.
 */
package se.nornevan.software.trafficbuilder.controlled.account;

import com.badlogic.gdx.Input;

class PasswordPromptListener implements Input.TextInputListener {

    final UsernamePromptListener usernamePrompt;
    final String username;

    PasswordPromptListener(UsernamePromptListener usernamePrompt, String username) {
        this.usernamePrompt = usernamePrompt;
        this.username = username;
    }

    @Override
    public void input(String password) {
        usernamePrompt.loginListener.createAccount(username, password);

    }

    @Override
    public void canceled() {
        // Cancelling the prompt does nothing.
    }

}
