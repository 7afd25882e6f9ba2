/*
 * Request body that RestHelp builds for the notification-token upload. Each setter returns this,
 * so the calls chain in one expression as RestHelp does; the class has no getters.
 */
package se.nornevan.software.trafficbuilder.controlled.rest.model;

public class NotificationTokenData {

    private String token;
    private String language;
    private boolean sendComments;
    private boolean sendMaps;

    public NotificationTokenData setToken(String token) {
        this.token = token;
        return this;
    }

    public NotificationTokenData setLanguage(String language) {
        this.language = language;
        return this;
    }
    public NotificationTokenData setSendComments(boolean sendComments) {
        this.sendComments = sendComments;
        return this;
    }

    public NotificationTokenData setSendMaps(boolean sendMaps) {
        this.sendMaps = sendMaps;
        return this;
    }
}
