// Stand-in for the ad-client SDK's com.nordenor.android.sdk.util.AdClientLog (not served on any registry reached here): writes to the
// platform log.
package com.nordenor.android.sdk.util;

import android.util.Log;

public class AdClientLog {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
