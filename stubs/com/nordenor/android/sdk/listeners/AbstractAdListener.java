// Stand-in for the ad-client SDK's the base of the network listeners in com.nordenor.android.sdk.listeners (not served on any registry reached here): a
// failure is logged and passed on to the ad view's listeners.
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.util.AdClientLog;
import com.nordenor.android.sdk.view.AbstractAdClientView;

public abstract class AbstractAdListener {

    protected final AbstractAdClientView adClientView;

    protected AbstractAdListener(AbstractAdClientView adClientView) {
        this.adClientView = adClientView;
    }

    public void onFailedToReceiveAd(AbstractAdClientView view, String message) {
        AdClientLog.d("AdClientSDK", "[" + getClass().getSimpleName() + "]: " + message);
        if (view != null) {
            view.notifyFailedToReceiveAd();
        }
    }

    public void onFailedToReceiveAd(AbstractAdClientView view) {
        onFailedToReceiveAd(view, "No ad");
    }

    public void onFailed(String message) {
        onFailedToReceiveAd(adClientView, message);
    }
}
