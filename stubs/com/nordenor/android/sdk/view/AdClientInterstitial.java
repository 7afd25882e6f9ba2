// Stand-in for the ad-client SDK's com.nordenor.android.sdk.view.AdClientInterstitial (not served on any registry reached here). No ad
// server is reached: each load fails, so nothing is ever loaded or shown.
package com.nordenor.android.sdk.view;

import android.content.Context;

public class AdClientInterstitial extends AbstractAdClientView {

    public AdClientInterstitial(Context context) {
        super(context);
    }

    public void load() {
        notifyFailedToReceiveAd();
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
