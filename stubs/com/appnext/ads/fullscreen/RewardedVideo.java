// Stand-in for the Appnext ad network SDK's com.appnext.ads.fullscreen.RewardedVideo (not served on any registry reached here): no ad
// server is reached, so a load is answered with an error and nothing is ever loaded or shown.
package com.appnext.ads.fullscreen;

import android.content.Context;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.appnext.core.callbacks.OnVideoEnded;

/**
 * Only the error callback is ever called: loadAd passes it "No Ads", where the real SDK fetches an
 * ad; isAdLoaded is always false, showAd does nothing, and after destroy loadAd reports nothing.
 */
public class RewardedVideo {

    private final String placementId;
    private String categories;
    private OnAdLoaded onAdLoaded;
    private OnAdError onAdError;
    private OnAdClicked onAdClicked;
    private OnAdOpened onAdOpened;
    private OnAdClosed onAdClosed;
    private OnVideoEnded onVideoEnded;

    public RewardedVideo(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
        onAdLoaded = callback;
    }

    public void setOnAdErrorCallback(OnAdError callback) {
        onAdError = callback;
    }

    public void setOnAdClickedCallback(OnAdClicked callback) {
        onAdClicked = callback;
    }

    public void setOnAdOpenedCallback(OnAdOpened callback) {
        onAdOpened = callback;
    }

    public void setOnAdClosedCallback(OnAdClosed callback) {
        onAdClosed = callback;
    }

    public void setOnVideoEndedCallback(OnVideoEnded callback) {
        onVideoEnded = callback;
    }

    public void loadAd() {
        if (onAdError != null) {
            onAdError.adError("No Ads");
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void showAd() {
    }

    public void destroy() {
        onAdLoaded = null;
        onAdError = null;
        onAdClicked = null;
        onAdOpened = null;
        onAdClosed = null;
        onVideoEnded = null;
    }
}
