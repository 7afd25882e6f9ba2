/*
 * Wraps a Unity Ads placement, named by adLocation, so that showAd plays it when Unity reports it
 * ready. The listener comes from the caller, and no loading happens here.
 */
package com.nordenor.android.sdk.networks.adapters.rewarded;

import android.app.Activity;
import android.content.Context;

import com.nordenor.android.sdk.listeners.UnityListener;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdWrapper;
import com.unity3d.ads.UnityAds;

public class UnityRewarded {

    public static AdWrapper getWrapper(final Context context, final AbstractAdClientView adClientView,
                                       final UnityListener listener,
                                       final String adLocation)
            throws Exception {

        return new AdWrapper(listener) {
            @Override
            public void showAd() {
                UnityRewarded.show(context, adClientView, listener, adLocation);
            }

        };
    }

    /**
     * Readiness is checked only at show time. The failure message is built from the view's ad
     * type, so a type whose toString is REWARDED gives "Error displaying REWARDED ad".
     */
    private static void show(final Context context, final AbstractAdClientView adClientView,
                             final UnityListener listener,
                             final String adLocation) {

        if (UnityAds.isReady(adLocation)) {
            // UnityAds.show needs an Activity, so a non-Activity context makes this cast throw
            // ClassCastException.
            UnityAds.show((Activity) context, adLocation);
        } else {
            listener.onFailedToReceiveAd(adClientView, "Error displaying " + adClientView.getAdType().toString() + " ad");
        }
    }
}
