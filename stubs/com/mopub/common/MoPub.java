// Stand-in for the MoPub ad network SDK's com.mopub.common.MoPub (not served on any registry reached here): the activity
// callbacks, which have nothing to do here.
package com.mopub.common;

import android.app.Activity;

public class MoPub {

    public static void onCreate(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
