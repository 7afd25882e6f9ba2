// Stand-in for the MoPub ad network SDK's com.mopub.mobileads.MoPubRewardedVideoListener (not served on any registry reached here).
package com.mopub.mobileads;

public interface MoPubRewardedVideoListener {

    void onRewardedVideoLoadFailure(String adUnitId, String errorCode);
}
