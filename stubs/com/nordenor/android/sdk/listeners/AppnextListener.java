// Stand-in for the ad-client SDK's com.nordenor.android.sdk.listeners.AppnextListener (not served on any registry reached here).
package com.nordenor.android.sdk.listeners;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.appnext.core.callbacks.OnVideoEnded;
import com.nordenor.android.sdk.view.AbstractAdClientView;

/**
 * Only an Appnext error is handled; its text becomes the logged failure message.
 */
public class AppnextListener extends AbstractAdListener implements OnAdLoaded, OnAdError, OnAdClicked, OnAdOpened, OnAdClosed, OnVideoEnded {

    public AppnextListener(AbstractAdClientView adClientView) {
        super(adClientView);
    }

    @Override
    public void adError(String error) {
        onFailedToReceiveAd(adClientView, error);
    }
}
