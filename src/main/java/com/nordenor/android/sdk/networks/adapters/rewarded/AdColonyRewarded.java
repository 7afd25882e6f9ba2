/*
 * Builds a rewarded ad wrapper for the AdColony network and starts the ad request at once. One
 * listener serves as both the AdColony reward listener and the request listener, and the returned
 * wrapper's showAd hands playback to that same listener.
 */
package com.nordenor.android.sdk.networks.adapters.rewarded;

import android.content.Context;

import com.nordenor.android.sdk.listeners.AdColonyListener;
import com.nordenor.android.sdk.networks.adapters.common.AdColonyAdapter;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdWrapper;
import com.adcolony.sdk.AdColony;

public class AdColonyRewarded {

    public static AdWrapper getWrapper(final Context context, final AbstractAdClientView adClientView,
                                       final String zoneId)
            throws Exception {

        final AdColonyListener adColonyListener = new AdColonyListener(adClientView);


        // The reward listener is registered on the AdColony class itself, not on this single
        // request, and it is set before the request goes out.
        AdColony.setRewardListener(adColonyListener);
        AdColony.requestInterstitial(zoneId, adColonyListener, AdColonyAdapter.getAdColonyAdOptions(context, adClientView));

        return new AdWrapper(adColonyListener) {

            @Override
            public void showAd() {
                if(adColonyListener != null) {
                    adColonyListener.showAd();
                }
            }
        };
    }
}
