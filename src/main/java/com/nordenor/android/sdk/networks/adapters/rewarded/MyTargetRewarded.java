/*
 * Loads a myTarget InterstitialAd for a numeric slot to serve as the rewarded ad, and wraps it.
 * showAd calls show on it directly, and destroy releases it before the base wrapper runs its own
 * cleanup.
 */
package com.nordenor.android.sdk.networks.adapters.rewarded;

import android.content.Context;

import com.nordenor.android.sdk.listeners.MyTargetListener;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdWrapper;
import com.my.target.ads.InterstitialAd;

public class MyTargetRewarded {

    public static AdWrapper getWrapper(final Context context, final AbstractAdClientView adClientView,
                                       final int slotId)
            throws Exception {

        final MyTargetListener listener = new MyTargetListener(adClientView);

        final InterstitialAd rewarded = new InterstitialAd(slotId, context);

        // The listener is set before load so that it receives the load result.
        rewarded.setListener(listener);
        rewarded.load();

        return new AdWrapper(listener) {
            @Override
            public void showAd() {
                if (rewarded != null) {
                    rewarded.show();
                } else {
                    listener.onFailedToReceiveAd(adClientView, "Error displaying rewarded ad");
                }
            }

            @Override
            public void destroy() {
                if(rewarded != null)
                    rewarded.destroy();
                // super.destroy runs after the ad is destroyed, so AdWrapper's own teardown still
                // takes place.
                super.destroy();
            }
        };
    }
}
