/*
 * Loads an AdMob rewarded video and wraps it so the caller can show it and pass lifecycle events
 * on. The rewarded-video instance obtained for the context gets the listener before loading
 * starts. Every wrapper method then acts on that same instance, captured in the closure.
 */
package com.nordenor.android.sdk.networks.adapters.rewarded;

import android.content.Context;

import com.nordenor.android.sdk.listeners.AdMobRewardedListener;
import com.nordenor.android.sdk.networks.adapters.common.AdMobAdapter;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdWrapper;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class AdMobRewarded {

    public static AdWrapper getWrapper(final Context context, final AbstractAdClientView adClientView,
                                       final String adCodeSplit)
            throws Exception {

        final RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        final AdMobRewardedListener listener = new AdMobRewardedListener(adClientView);

        // The listener is attached before loadAd so that callbacks from this load reach it.
        rewardedVideoAd.setRewardedVideoAdListener(listener);
        rewardedVideoAd.loadAd(adCodeSplit, AdMobAdapter.initAdRequestBuilder(context, adClientView).build());


        return new AdWrapper(listener) {
            @Override
            public void showAd() {
                // If the video has not finished loading, nothing is shown and the listener is told
                // of a failed receive instead.
                if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                    rewardedVideoAd.show();
                } else {
                    listener.onFailedToReceiveAd(adClientView, "Error displaying rewarded ad");
                }
            }

            @Override
            public void resume() {
                // resume, pause and destroy each pass the context through to the rewarded-video
                // instance.
                if( rewardedVideoAd!= null)
                    rewardedVideoAd.resume(context);
            }

            @Override
            public void pause() {
                if( rewardedVideoAd!= null)
                    rewardedVideoAd.pause(context);
            }

            @Override
            public void destroy() {
                if( rewardedVideoAd!= null)
                    rewardedVideoAd.destroy(context);
            }
        };
    }
}
