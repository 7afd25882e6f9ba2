// Stand-in for the Chartboost ad network SDK's com.chartboost.sdk.Chartboost (not served on any registry reached here): no ad
// server is reached, so nothing is ever cached or shown.
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {

    public static void cacheRewardedVideo(String location) {
    }

    public static boolean hasRewardedVideo(String location) {
        return false;
    }

    public static void showRewardedVideo(String location) {
    }

    public static void setActivityAttrs(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
