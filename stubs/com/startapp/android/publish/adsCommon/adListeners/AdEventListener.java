// Stand-in for the StartApp ad network SDK's com.startapp.android.publish.adsCommon.adListeners.AdEventListener (not served on any registry reached here).
package com.startapp.android.publish.adsCommon.adListeners;

public interface AdEventListener {

    void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.StartAppAd ad);
}
