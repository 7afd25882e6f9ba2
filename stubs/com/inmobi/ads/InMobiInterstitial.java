// Stand-in for the InMobi ad network SDK's com.inmobi.ads.InMobiInterstitial (not served on any registry reached here): no ad
// server is reached, so a load is answered with no fill and nothing is ever ready to show.
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;
import java.util.Map;

public class InMobiInterstitial {

    private final long placementId;
    private final InterstitialAdEventListener listener;
    private final Map<String, String> extras = new HashMap<>();

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras.clear();
        this.extras.putAll(extras);
    }

    public void load() {
        if (listener != null) {
            listener.onAdLoadFailed(this, "NO_FILL");
        }
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
    }
}
