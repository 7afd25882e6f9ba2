/*
 * Represents a user account as exchanged with UserHandler. registerUser sends and returns it,
 * loginUser returns it, and updateUser sends it. It holds the registered device, a key, a name, a
 * game version, a passwordable flag, an object id, a map count and a registered value. Every field
 * has a plain getter and setter, with no checks.
 */
package se.nornevan.software.trafficbuilder.controlled.rest.model;

public class User {

    private String registeredDevice;
    private String key;
    private String name;
    private int gameVersion;
    private boolean passwordable;
    /**
     * objectId is a primitive long that defaults to 0, so through this class an id of 0 cannot be
     * told apart from an id that was never set.
     */
    private long objectId;
    private int maps;
    private long registered;

    public boolean isPasswordable() {
        return passwordable;
    }

    public void setPasswordable(boolean passwordable) {
        this.passwordable = passwordable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGameVersion(int gameVersion) {
        this.gameVersion = gameVersion;
    }

    public int getGameVersion() {
        return gameVersion;
    }

    public String getRegisteredDevice() {
        return registeredDevice;
    }

    public void setRegisteredDevice(String registeredDevice) {
        this.registeredDevice = registeredDevice;
    }

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getMaps() {
        return maps;
    }

    public void setMaps(int maps) {
        this.maps = maps;
    }

    public long getRegistered() {
        return registered;
    }

    public void setRegistered(long registered) {
        this.registered = registered;
    }
}
