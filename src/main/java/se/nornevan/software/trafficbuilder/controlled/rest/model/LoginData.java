/*
 * Request body for UserHandler.loginUser, holding the registered device string and the game
 * version; registeredDevice stays null and gameVersion stays 0 unless set.
 */
package se.nornevan.software.trafficbuilder.controlled.rest.model;

public class LoginData {

    private String registeredDevice;
    private int gameVersion;

    public String getRegisteredDevice() {
        return registeredDevice;
    }

    public void setRegisteredDevice(String registeredDevice) {
        this.registeredDevice = registeredDevice;
    }

    public int getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(int gameVersion) {
        this.gameVersion = gameVersion;
    }
}
