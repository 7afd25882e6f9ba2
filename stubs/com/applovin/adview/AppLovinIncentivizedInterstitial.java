// Stand-in for the AppLovin ad network SDK's com.applovin.adview.AppLovinIncentivizedInterstitial (not served on any registry reached here): no ad
// server is reached, so a preload is answered with no fill and nothing is ever ready to show.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinIncentivizedInterstitial {

    /** AppLovin's error code for no fill. */
    private static final int NO_FILL = 204;

    private final String zoneId;
    private final AppLovinSdk sdk;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public void preload(AppLovinAdLoadListener listener) {
        if (listener != null) {
            listener.failedToReceiveAd(NO_FILL);
        }
    }

    public boolean isAdReadyToDisplay() {
        return false;
    }

    public void show(Context context, AppLovinAdRewardListener rewardListener, AppLovinAdVideoPlaybackListener playbackListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
    }
}
