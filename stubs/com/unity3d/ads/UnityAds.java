// Stand-in for the Unity Ads ad network SDK's com.unity3d.ads.UnityAds (not served on any registry reached here): no ad
// server is reached, so no placement is ever ready and nothing is shown.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {

    public static boolean isReady(String placementId) {
        return false;
    }

    public static void show(Activity activity, String placementId) {
    }
}
