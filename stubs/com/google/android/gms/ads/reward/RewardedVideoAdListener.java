// Stand-in for Google Mobile Ads' com.google.android.gms.ads.reward.RewardedVideoAdListener (Play
// services, not served on any registry reached here), with the callback the stand-ins answer.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

    void onRewardedVideoAdFailedToLoad(int errorCode);
}
