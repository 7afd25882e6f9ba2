/*
 * Loads a MoPub rewarded video for an ad unit and wraps it so that showAd plays it when one is
 * available. resume, pause and destroy pass Activity lifecycle calls on to MoPub. The listener is
 * registered on the MoPubRewardedVideos class rather than on one ad.
 */
package com.nordenor.android.sdk.networks.adapters.rewarded;

import android.app.Activity;
import android.content.Context;

import com.nordenor.android.sdk.listeners.MoPubListener;
import com.nordenor.android.sdk.util.AdClientLog;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdWrapper;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubRewardedVideos;

public class MoPubRewarded {

    public static AdWrapper getWrapper(final Context context, final AbstractAdClientView adClientView,
                                       final String adUnitId)
            throws Exception {

        // MoPub.onCreate runs before the listener is set and the video is requested. The context
        // must be an Activity, because this cast and the ones in the lifecycle methods throw
        // ClassCastException otherwise.
        MoPub.onCreate((Activity) context);
        final MoPubListener listener = new MoPubListener(adClientView);
        MoPubRewardedVideos.setRewardedVideoListener(listener);
        MoPubRewardedVideos.loadRewardedVideo(adUnitId);

        return new AdWrapper(listener) {
            @Override
            public void showAd() {
                // Availability is logged before the same check decides between showing the video
                // and reporting a failure.
                AdClientLog.d("AdClientSDK", "[MOPUB] [REWARDED]: showAd : hasRewardedVideo = " + MoPubRewardedVideos.hasRewardedVideo(adUnitId));
                if (MoPubRewardedVideos.hasRewardedVideo(adUnitId)) {
                    MoPubRewardedVideos.showRewardedVideo(adUnitId);
                } else {
                    listener.onFailedToReceiveAd(adClientView, "Error displaying rewarded ad");
                }
            }

            @Override
            public void resume() {
                MoPub.onResume((Activity) context);

            }

            @Override
            public void pause() {
                MoPub.onPause((Activity) context);

            }

            @Override
            public void destroy() {
                MoPub.onDestroy((Activity) context);

            }
        };
    }
}
