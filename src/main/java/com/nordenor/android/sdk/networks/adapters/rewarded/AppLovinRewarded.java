/*
 * Preloads an AppLovin incentivized interstitial for a zone, using an SDK instance looked up by
 * key with adapter settings built from the context. It wraps the ad so that showAd plays it only
 * once it is ready. One listener handles the preload result and, at show time, every callback
 * role.
 */
package com.nordenor.android.sdk.networks.adapters.rewarded;

import android.content.Context;

import com.nordenor.android.sdk.listeners.AppLovinListener;
import com.nordenor.android.sdk.networks.adapters.settings.AppLovinAdapterSettings;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdWrapper;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinRewarded {

    public static AdWrapper getWrapper(final Context context, final AbstractAdClientView adClientView, final String key, final String zoneId)
            throws Exception {

        final AppLovinIncentivizedInterstitial incentivizedInterstitial =
                AppLovinIncentivizedInterstitial.create(zoneId,
                        AppLovinSdk.getInstance(key, new AppLovinAdapterSettings(context), context));

        final AppLovinListener listener = new AppLovinListener(adClientView);
        // Preloading starts as soon as the wrapper is built, before any show request.
        incentivizedInterstitial.preload(listener);

        return new AdWrapper(listener) {
            @Override
            public void showAd() {
                if (incentivizedInterstitial != null && incentivizedInterstitial.isAdReadyToDisplay()) {
                    // The same listener fills all four callback parameters of show, so it alone
                    // follows the whole playback.
                    incentivizedInterstitial.show(context, listener, listener, listener, listener);
                } else {
                    listener.onFailedToReceiveAd(adClientView, "Error displaying rewarded ad");
                }
            }
        };
    }
}
