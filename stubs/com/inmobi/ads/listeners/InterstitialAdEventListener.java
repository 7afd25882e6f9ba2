// Stand-in for the InMobi ad network SDK's com.inmobi.ads.listeners.InterstitialAdEventListener (not served on any registry reached here).
package com.inmobi.ads.listeners;

public interface InterstitialAdEventListener {

    void onAdLoadFailed(com.inmobi.ads.InMobiInterstitial ad, String status);
}
