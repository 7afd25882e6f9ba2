/*
 * Base for screens that call a server. Retrofit errors are split by kind: non-network failures
 * print "Server error" and show their message through the error reporter's view. Network failures
 * are stored and turned into a "networkdiagnos" message on the next update call, which
 * StartupScreen reacts to.
 */
package se.nornevan.software.trafficbuilder.controlled.startup;

import retrofit.RetrofitError;

import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.screens.BackdropPane;

public abstract class NetworkScreen extends BaseScreen {

    public final BackdropPane location;
    /**
     * Holds only the latest network failure, so several failures before one update yield a single
     * message.
     */
    private RetrofitError lastNetworkError;

    public NetworkScreen(BackdropPane location, GameContext context) {
        super(context);
        this.location = location;
    }

    public void reportError(RetrofitError error) {
        handleError(error, "Unknown location");
    }

    public void handleError(RetrofitError error, String location) {
        // A null error also takes this branch: it prints but shows nothing, since there is no
        // message to read.
        if (error == null || error.getKind() != RetrofitError.Kind.NETWORK) {
            System.out.println("Server error");
            if (error != null)
                ErrorReporter.getInstance().getView().showError(error.getLocalizedMessage());
        } else {
            this.lastNetworkError = error;
        }
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // Cleared before posting, so each stored failure sends the message once.
        if (lastNetworkError != null) {
            lastNetworkError = null;
            postMessage("networkdiagnos");
        }
    }

}
