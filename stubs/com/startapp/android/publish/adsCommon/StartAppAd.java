// Stand-in for the StartApp ad network SDK's com.startapp.android.publish.adsCommon.StartAppAd (not served on any registry reached here): no ad
// server is reached, so a load is answered with a failure and a show with nothing displayed.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd {

    private static boolean autoInterstitial = true;

    private VideoListener videoListener;

    public StartAppAd(Context context) {
    }

    public static void disableAutoInterstitial() {
        autoInterstitial = false;
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public boolean loadAd(AdMode mode, AdEventListener listener) {
        if (listener != null) {
            listener.onFailedToReceiveAd(this);
        }
        return false;
    }

    public boolean showAd(AdDisplayListener listener) {
        if (listener != null) {
            listener.adNotDisplayed(this);
        }
        return false;
    }

    public enum AdMode {
        REWARDED_VIDEO
    }
}
