// Stand-in for the Vungle ad network SDK's com.vungle.warren.Vungle (not served on any registry reached here): no ad
// server is reached, so no ad can ever be played.
package com.vungle.warren;

public class Vungle {

    public static boolean canPlayAd(String placementReferenceId) {
        return false;
    }

    public static void playAd(String placementReferenceId, AdConfig config, PlayAdCallback callback) {
        if (callback != null) {
            callback.onError(placementReferenceId, new IllegalStateException("No ad to play for " + placementReferenceId));
        }
    }
}
