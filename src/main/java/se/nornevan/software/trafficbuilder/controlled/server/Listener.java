/*
 * No-argument callback, passed to MainView.loadAds to signal completion.
 */
package se.nornevan.software.trafficbuilder.controlled.server;

public interface Listener {
    void onComplete();
}
