/*
 * Sends the device's push-notification token to the server together with the user's notification
 * preferences. updateServerNotificationToken hands the shared static tokenCallback to the view's
 * applyConfig. Whenever that callback receives a token, it builds a NotificationTokenData from the
 * token and TrafficSettings values. It then sends that data through the ApiService user handler
 * with the current authentication. The outcome is only logged to standard output; nothing is
 * retried or returned to the caller.
 */
package se.nornevan.software.trafficbuilder.controlled.rest;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.rest.model.NotificationTokenData;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.controlled.server.MainView;

public class RestHelp {


    private static MainView.StringCallback tokenCallback = new MainView.StringCallback() {

        @Override
        public void onCalled(final String token) {
            // A null token ends the call before any data is built, so no request is made for it.
            if(token == null) {
                System.out.println("Skipping send as token is null");
                return;
            }
            // The language falls back to "en" when the preference is unset. The language and both
            // send flags are read when the token arrives, so a later settings change reaches the
            // server only through another call.
            final NotificationTokenData token_data = new NotificationTokenData().setToken(token)
                    .setLanguage(TrafficSettings.getInstance().getPreferences().getString("language", "en"))
                    .setSendComments(TrafficSettings.getInstance().isSendComments())
                    .setSendMaps(TrafficSettings.getInstance().isSendMaps());
            // The request is asynchronous: onCalled returns before the server answers, and the
            // result reaches only the log lines in the callback below.
            ApiService.getInstance().getUserHandler().addNotificationToken(ApiService.getInstance().getAuthentication(), token_data, new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    System.out.println("Sent notification token to server");
                }

                @Override
                public void failure(final RetrofitError error) {
                    System.out.println("Failed to send notification token to server, " + error.getLocalizedMessage());
                }
            });
        }
    };

    public static void updateServerNotificationToken() {
        // Requests the notification token; the callback forwards it to the server
        ErrorReporter.getInstance().getView().applyConfig(tokenCallback);

    }

}
