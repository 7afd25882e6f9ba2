// Stand-in for the AdColony ad network SDK's com.adcolony.sdk.AdColonyInterstitialListener (not served on any registry reached here).
package com.adcolony.sdk;

public interface AdColonyInterstitialListener {

    void onRequestNotFilled(String zoneId);
}
