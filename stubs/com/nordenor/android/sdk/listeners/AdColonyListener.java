// Stand-in for the ad-client SDK's com.nordenor.android.sdk.listeners.AdColonyListener (not served on any registry reached here).
package com.nordenor.android.sdk.listeners;

import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyRewardListener;
import com.nordenor.android.sdk.view.AbstractAdClientView;

public class AdColonyListener extends AbstractAdListener implements AdColonyInterstitialListener, AdColonyRewardListener {

    public AdColonyListener(AbstractAdClientView adClientView) {
        super(adClientView);
    }

    /** Nothing is ever filled here, so showing reports a failure. */
    public void showAd() {
        onFailedToReceiveAd(adClientView, "Error displaying rewarded ad");
    }

    @Override
    public void onRequestNotFilled(String zoneId) {
        onFailedToReceiveAd(adClientView, "No fill for zone " + zoneId);
    }
}
