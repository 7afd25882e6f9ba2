// Stand-in for the ad-client SDK's com.nordenor.android.sdk.view.AdWrapper (not served on any registry reached here): holds a network's
// ad (or its listener) and shows it on request.
package com.nordenor.android.sdk.view;

public abstract class AdWrapper {

    private Object ad;

    public AdWrapper(Object ad) {
        this.ad = ad;
    }

    public abstract void showAd();

    public void resume() {
    }

    public void pause() {
    }

    /** Lets go of the held ad. */
    public void destroy() {
        ad = null;
    }
}
