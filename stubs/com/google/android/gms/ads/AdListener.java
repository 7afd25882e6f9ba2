// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener (Play services, not served on
// any registry reached here).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
