/*
 * Builds an InMobi interstitial for a numeric placement, starts loading it and starts the
 * listener's timer. It then wraps the ad so that showAd plays it only when it is ready. A helper
 * creates the ad and adds display-manager extras when a display manager is given.
 */
package com.nordenor.android.sdk.networks.adapters.rewarded;

import android.content.Context;

import com.nordenor.android.sdk.listeners.InMobiListener;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdWrapper;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;
import java.util.Map;

public class InMobiRewarded {

    public static AdWrapper getWrapper(final Context context, final AbstractAdClientView adClientView,
                                       final long adPlacementId, final String displayManager)
            throws Exception {

        final InMobiListener listener = new InMobiListener(adClientView);
        final InMobiInterstitial rewarded = getInterstitial(context, adPlacementId, displayManager, listener);

        // Here AdWrapper is built around the interstitial object rather than the listener.
        return new AdWrapper(rewarded) {
            @Override
            public void showAd() {
                if (rewarded != null && rewarded.isReady()) {
                    rewarded.show();
                } else {
                    // The failure is reported through the one-argument overload, which carries no
                    // message.
                    listener.onFailedToReceiveAd(adClientView);
                }
            }
        };
    }

    /**
     * Attaches the listener at construction, applies any extras before load, then requests the
     * load and returns the ad while it is still loading.
     */
    private static InMobiInterstitial getInterstitial(Context context,
                                                      long adPlacementId,
                                                      String displayManager,
                                                      InMobiListener listener) throws Exception {
        final InMobiInterstitial interstitial = new InMobiInterstitial(context, adPlacementId, listener);

        // With a null displayManager no extras are set; otherwise the name is sent together with
        // the InMobi SDK version.
        if (displayManager != null) {
            Map<String, String> extras = new HashMap<>();
            extras.put("displaymanager", displayManager);
            extras.put("displaymanagerver", InMobiSdk.getVersion());
            interstitial.setExtras(extras);
        }
        interstitial.load();
        // The listener's timer starts right after the load is requested.
        listener.startTimer();

        return interstitial;
    }
}
