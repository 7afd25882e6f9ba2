// Stand-in for the AdColony ad network SDK's com.adcolony.sdk.AdColony (not served on any registry reached here): no ad
// server is reached, so every request is answered with no fill.
package com.adcolony.sdk;

public class AdColony {

    private static AdColonyRewardListener rewardListener;

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        listener.onRequestNotFilled(zoneId);
        return true;
    }
}
