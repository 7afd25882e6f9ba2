/*
 * Creates an Appnext rewarded video for a placement, filtered by categories taken from the view's
 * parameters, and starts loading it. One listener is registered for the load, error, click, open,
 * close and video-end callbacks. The wrapper shows the video only once it has loaded, and destroys
 * it on destroy.
 */
package com.nordenor.android.sdk.networks.adapters.rewarded;

import android.content.Context;

import com.nordenor.android.sdk.listeners.AppnextListener;
import com.nordenor.android.sdk.networks.adapters.common.AppnextAdapter;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdWrapper;
import com.appnext.ads.fullscreen.RewardedVideo;

public class AppnextRewarded {

    public static AdWrapper getWrapper(final Context context, final AbstractAdClientView adClientView,
                                       final String placementId)
            throws Exception {

        final AppnextListener listener = new AppnextListener(adClientView);

        final RewardedVideo rewardedVideo = new RewardedVideo(context, placementId);

        // The categories from the view's parameter parser are converted by AppnextAdapter before
        // they are applied to the video.
        rewardedVideo.setCategories(AppnextAdapter.getCategories(adClientView.getParamParser().getCategories()));

        // All callbacks are wired before loadAd so that none of this load's events are missed.
        rewardedVideo.setOnAdLoadedCallback(listener);
        rewardedVideo.setOnAdErrorCallback(listener);
        rewardedVideo.setOnAdClickedCallback(listener);
        rewardedVideo.setOnAdOpenedCallback(listener);
        rewardedVideo.setOnAdClosedCallback(listener);
        rewardedVideo.setOnVideoEndedCallback(listener);

        rewardedVideo.loadAd();

        return new AdWrapper(listener) {
            @Override
            public void showAd() {
                // An unloaded video is not shown; the listener gets a failed receive instead.
                if (rewardedVideo != null && rewardedVideo.isAdLoaded()) {
                    rewardedVideo.showAd();
                } else {
                    listener.onFailedToReceiveAd(adClientView, "Error displaying rewarded ad");
                }
            }

            @Override
            public void destroy() {
                rewardedVideo.destroy();
            }
        };
    }
}
