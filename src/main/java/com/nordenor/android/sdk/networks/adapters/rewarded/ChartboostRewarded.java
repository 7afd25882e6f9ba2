/*
 * Wraps Chartboost rewarded video for the fixed location "Default". Caching starts when the
 * wrapper is built, showAd plays only a video that is already cached, and pause, resume and
 * destroy pass lifecycle calls on to Chartboost.
 */
package com.nordenor.android.sdk.networks.adapters.rewarded;

import android.app.Activity;
import android.content.Context;

import com.nordenor.android.sdk.listeners.ChartboostListener;
import com.nordenor.android.sdk.view.AdWrapper;
import com.chartboost.sdk.Chartboost;

public class ChartboostRewarded {

    public static AdWrapper getWrapper(final Context context, final ChartboostListener listener)
            throws Exception {


        Chartboost.cacheRewardedVideo("Default");

        return new AdWrapper(listener) {
            @Override
            public void showAd() {
                // The same location string is used for caching, checking and showing; if they
                // differed, the check would never find the cached video.
                if (Chartboost.hasRewardedVideo("Default"))
                    Chartboost.showRewardedVideo("Default");
                else {
                    listener.onFailed("Error displaying rewarded ad");
                }
            }

            @Override
            public void pause() {
                // pause, resume and destroy cast the context to Activity, so the wrapper must be
                // built with an Activity context or these calls throw ClassCastException.
                Chartboost.onPause((Activity) context);
            }

            @Override
            public void resume() {
                Chartboost.setActivityAttrs((Activity) context);
                Chartboost.onResume((Activity) context);
            }

            @Override
            public void destroy() {
                Chartboost.onDestroy((Activity) context);
            }
        };
    }
}
