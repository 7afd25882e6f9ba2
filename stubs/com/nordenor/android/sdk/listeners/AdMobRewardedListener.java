// Stand-in for the ad-client SDK's com.nordenor.android.sdk.listeners.AdMobRewardedListener (not served on any registry reached here).
package com.nordenor.android.sdk.listeners;

import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.nordenor.android.sdk.view.AbstractAdClientView;

public class AdMobRewardedListener extends AbstractAdListener implements RewardedVideoAdListener {

    public AdMobRewardedListener(AbstractAdClientView adClientView) {
        super(adClientView);
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        onFailedToReceiveAd(adClientView, "Failed to load rewarded ad: " + errorCode);
    }
}
