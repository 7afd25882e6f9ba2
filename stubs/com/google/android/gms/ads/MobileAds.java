// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds (Play services, not served on
// any registry reached here). No ad service is reached: it keeps the app id and serves nothing.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    private static String applicationId;

    public static void initialize(Context context, String appId) {
        applicationId = appId;
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
