// Stand-in for the ad-client SDK's com.nordenor.android.sdk.listeners.AppLovinListener (not served on any registry reached here).
package com.nordenor.android.sdk.listeners;

import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.nordenor.android.sdk.view.AbstractAdClientView;

/**
 * Only a load failure is handled; its error code goes into the logged message.
 */
public class AppLovinListener extends AbstractAdListener implements AppLovinAdLoadListener, AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener, AppLovinAdDisplayListener, AppLovinAdClickListener {

    public AppLovinListener(AbstractAdClientView adClientView) {
        super(adClientView);
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        onFailedToReceiveAd(adClientView, "Failed to load ad: " + errorCode);
    }
}
