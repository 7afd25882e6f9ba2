// Stand-in for the StartApp ad network SDK's com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener (not served on any registry reached here).
package com.startapp.android.publish.adsCommon.adListeners;

public interface AdDisplayListener {

    void adNotDisplayed(com.startapp.android.publish.adsCommon.StartAppAd ad);
}
