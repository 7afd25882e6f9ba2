/*
 * Holds configuration values the client receives from the server. These are ad settings (unit ids,
 * a server, platform chances and thresholds, a failure limit, refresh and interstitial timing), a
 * game version, a server-down flag and a Discord option. It has no logic: numbers default to 0,
 * booleans to false and strings to null when not filled in.
 */
package se.nornevan.software.trafficbuilder.controlled.rest.model;

public class ServerData {

    private int maxAdFailures;
    private String epomAdUnit1;
    private String epomServer;
    /**
     * Both chance values are plain floats; nothing here checks their range or whether they add up
     * to any total.
     */
    private float platform1chance;
    private float platform0chance;
    private String adUnit1;
    private int gameVersion;
    private String fallbackAdUnit1;
    private boolean serverDown;
    private int platformFrom0;
    private int platformFrom1;
    private String epomInterAdUnit1;
    /**
     * The field is named hideAdsIngameV101, but the getter is isHideAdsIngame, and
     * epomInterEnabledV101 follows the same pattern. A mapper that fills fields directly must use
     * the V101 field names.
     */
    private boolean hideAdsIngameV101;
    private boolean epomInterEnabledV101;
    private long epomInterTime;
    private boolean joinDiscord;
    private String discordUrl;
    private int epomRefresh;

    public String getEpomAdUnit1() {
        return epomAdUnit1;
    }

    public void setEpomAdUnit1(String epomAdUnit1) {
        this.epomAdUnit1 = epomAdUnit1;
    }

    public String getEpomServer() {
        return epomServer;
    }

    public void setEpomServer(String epomServer) {
        this.epomServer = epomServer;
    }

    public int getMaxAdFailures() {
        return maxAdFailures;
    }

    public void setMaxAdFailures(int maxAdFailures) {
        this.maxAdFailures = maxAdFailures;
    }

    public float getPlatform0chance() {
        return platform0chance;
    }

    public void setPlatform0chance(float platform0chance) {
        this.platform0chance = platform0chance;
    }

    public float getPlatform1chance() {
        return platform1chance;
    }

    public void setPlatform1chance(float platform1chance) {
        this.platform1chance = platform1chance;
    }

    public String getAdUnit1() {
        return adUnit1;
    }

    public void setAdUnit1(String adUnit1) {
        this.adUnit1 = adUnit1;
    }

    public int getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(int gameVersion) {
        this.gameVersion = gameVersion;
    }

    public String getFallbackAdUnit1() {
        return fallbackAdUnit1;
    }

    public void setFallbackAdUnit1(String fallbackAdUnit1) {
        this.fallbackAdUnit1 = fallbackAdUnit1;
    }

    public void setServerDown(boolean serverDown) {
        this.serverDown = serverDown;
    }

    public boolean isServerDown() {
        return serverDown;
    }

    /**
     * platformFrom0, platformFrom1, epomInterAdUnit1, epomInterTime, the two V101 flags,
     * joinDiscord, discordUrl and epomRefresh have getters but no setters. Code using this class
     * can read these values but cannot change them through its methods.
     */
    public int getPlatformFrom0() {
        return platformFrom0;
    }

    public int getPlatformFrom1() {
        return platformFrom1;
    }

    public String getEpomInterAdUnit1() {
        return epomInterAdUnit1;
    }

    public long getEpomInterTime() {
        return epomInterTime;
    }

    public boolean isHideAdsIngame() {
        return hideAdsIngameV101;
    }

    public boolean isEpomInterEnabled() {
        return epomInterEnabledV101;
    }

    public boolean isJoinDiscord() {
        return joinDiscord;
    }

    public String getDiscordUrl() {
        return discordUrl;
    }

    public int getEpomRefresh() {
        return epomRefresh;
    }
}
