// Stand-in for the ad-client SDK's com.nordenor.android.sdk.listeners.MoPubListener (not served on any registry reached here).
package com.nordenor.android.sdk.listeners;

import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.nordenor.android.sdk.view.AbstractAdClientView;

public class MoPubListener extends AbstractAdListener implements MoPubRewardedVideoListener {

    public MoPubListener(AbstractAdClientView adClientView) {
        super(adClientView);
    }

    @Override
    public void onRewardedVideoLoadFailure(String adUnitId, String errorCode) {
        onFailedToReceiveAd(adClientView, "Failed to load " + adUnitId + ": " + errorCode);
    }
}
