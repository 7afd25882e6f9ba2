// Stand-in for the ad-client SDK's com.nordenor.android.sdk.listeners.MyTargetListener (not served on any registry reached here).
package com.nordenor.android.sdk.listeners;

import com.my.target.ads.InterstitialAd;
import com.nordenor.android.sdk.view.AbstractAdClientView;

public class MyTargetListener extends AbstractAdListener implements InterstitialAd.InterstitialAdListener {

    public MyTargetListener(AbstractAdClientView adClientView) {
        super(adClientView);
    }

    @Override
    public void onNoAd(String reason, InterstitialAd ad) {
        onFailedToReceiveAd(adClientView, reason);
    }
}
