// Stand-in for the ad-client SDK's com.nordenor.android.sdk.listeners.StartAppListener (not served on any registry reached here).
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * Only failed loads and undisplayed ads are handled, each with a fixed failure message.
 */
public class StartAppListener extends AbstractAdListener implements VideoListener, AdEventListener, AdDisplayListener {

    public StartAppListener(AbstractAdClientView adClientView) {
        super(adClientView);
    }

    @Override
    public void onFailedToReceiveAd(StartAppAd ad) {
        onFailedToReceiveAd(adClientView, "Failed to load ad");
    }

    @Override
    public void adNotDisplayed(StartAppAd ad) {
        onFailedToReceiveAd(adClientView, "Ad not displayed");
    }
}
