// Stand-in for the myTarget ad network SDK's com.my.target.ads.InterstitialAd (not served on any registry reached here): no ad
// server is reached, so a load is answered with no ad and showing shows nothing.
package com.my.target.ads;

import android.content.Context;

public class InterstitialAd {

    private final int slotId;
    private InterstitialAdListener listener;

    public InterstitialAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener != null) {
            listener.onNoAd("No ad for slot " + slotId, this);
        }
    }

    public void show() {
    }

    public void destroy() {
        listener = null;
    }

    public interface InterstitialAdListener {

        void onNoAd(String reason, InterstitialAd ad);
    }
}
