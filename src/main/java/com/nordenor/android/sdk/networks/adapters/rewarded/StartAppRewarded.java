/*
 * Loads a StartApp ad in rewarded-video mode and wraps it. One listener receives both the video
 * events and the load callback, and it is passed again when the ad is shown.
 */
package com.nordenor.android.sdk.networks.adapters.rewarded;

import android.content.Context;

import com.nordenor.android.sdk.listeners.StartAppListener;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdWrapper;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class StartAppRewarded {

    public static AdWrapper getWrapper(final Context context, final AbstractAdClientView adClientView)
            throws Exception {

        final StartAppAd startAppAd = new StartAppAd(context);
        final StartAppListener listener = new StartAppListener(adClientView);

        // The video listener is set before loading begins.
        startAppAd.setVideoListener(listener);
        startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, listener);

        return new AdWrapper(listener) {
            @Override
            public void showAd() {
                if (startAppAd != null) {
                    // Each time before this ad is shown, automatic interstitials are turned off
                    // through a static, app-wide call.
                    StartAppAd.disableAutoInterstitial();
                    startAppAd.showAd(listener);
                } else {
                    listener.onFailedToReceiveAd(adClientView, "Error displaying interstitial ad");
                }
            }
        };
    }
}
