// Stand-in for the ad-client SDK's com.nordenor.android.sdk.listeners.InMobiListener (not served on any registry reached here).
package com.nordenor.android.sdk.listeners;

import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.nordenor.android.sdk.view.AbstractAdClientView;

public class InMobiListener extends AbstractAdListener implements InterstitialAdEventListener {

    public InMobiListener(AbstractAdClientView adClientView) {
        super(adClientView);
    }

    private long loadStart;

    /** Marks when the load began, so its answer can tell how long it took. */
    public void startTimer() {
        loadStart = System.currentTimeMillis();
    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial ad, String status) {
        onFailedToReceiveAd(adClientView, "Failed to load ad: " + status
                + (loadStart > 0 ? " after " + (System.currentTimeMillis() - loadStart) + " ms" : ""));
    }
}
