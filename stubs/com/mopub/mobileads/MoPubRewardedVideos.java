// Stand-in for the MoPub ad network SDK's com.mopub.mobileads.MoPubRewardedVideos (not served on any registry reached here): no ad
// server is reached, so a load is answered with no fill and no video is ever held.
package com.mopub.mobileads;

public class MoPubRewardedVideos {

    private static MoPubRewardedVideoListener listener;

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void loadRewardedVideo(String adUnitId) {
        if (listener != null) {
            listener.onRewardedVideoLoadFailure(adUnitId, "NETWORK_NO_FILL");
        }
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return false;
    }

    public static void showRewardedVideo(String adUnitId) {
    }
}
