/*
 * Carries a successful login's user, plus the callback's password and entry, onto the application
 * thread, where run hands them to LoginListener.finishLogin to store the account.
 */
package se.nornevan.software.trafficbuilder.controlled.account;

import se.nornevan.software.trafficbuilder.controlled.rest.model.User;

class LoginSuccessRunnable implements Runnable {

    final LoginCallback callback;
    final User user;

    LoginSuccessRunnable(LoginCallback callback, User user) {
        this.callback = callback;
        this.user = user;
    }

    @Override
    public void run() {
        callback.loginListener.finishLogin(user, callback.password, callback.account);
    }
}
