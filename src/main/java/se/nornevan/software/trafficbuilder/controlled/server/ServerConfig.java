/*
 * Holds settings built either from an ad unit and a failure limit alone or copied field by field
 * from ServerData. Only getters follow, so the values cannot change after construction.
 */
package se.nornevan.software.trafficbuilder.controlled.server;

import se.nornevan.software.trafficbuilder.controlled.rest.model.ServerData;

public class ServerConfig {

    /**
     * Both stay 0 when the two-argument constructor is used.
     */
    private int platformFrom0 = 0;
    private int platformFrom1 = 0;

    private String adUnit1;
    private int maxAdFailures;
    private String epomAdUnit1;
    private String epomServer;

    private String epomInterAdUnit1;
    private long epomInterTime;
    private boolean epomInterEnabled;
    private int epomRefresh;

    /**
     * Leaves every other field at its Java default: null strings, zero numbers and false.
     */
    public ServerConfig(String adUnit1, int maxAdFailures) {
        this.adUnit1 = adUnit1;
        this.maxAdFailures = maxAdFailures;
    }

    /**
     * Copies every field from serverData; a null argument throws NullPointerException on the first
     * read.
     */
    public ServerConfig(ServerData serverData) {
        this.adUnit1 = serverData.getAdUnit1();
        this.maxAdFailures = serverData.getMaxAdFailures();
        this.epomAdUnit1 = serverData.getEpomAdUnit1();
        this.epomServer = serverData.getEpomServer();

        this.platformFrom0 = serverData.getPlatformFrom0();
        this.platformFrom1 = serverData.getPlatformFrom1();

        this.epomInterAdUnit1 = serverData.getEpomInterAdUnit1();
        this.epomInterTime = serverData.getEpomInterTime();
        this.epomInterEnabled = serverData.isEpomInterEnabled();

        this.epomRefresh = serverData.getEpomRefresh();
    }

    public int getMaxAdFailures() {
        return maxAdFailures;
    }

    public String getAdUnit1() {
        return adUnit1;
    }

    public String getEpomAdUnit1() {
        return epomAdUnit1;
    }

    public String getEpomServer() {
        return epomServer;
    }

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

    public boolean isEpomInterEnabled() {
        return epomInterEnabled;
    }

    public int getEpomRefresh() {
        return epomRefresh;
    }
}
