// Stand-in for the Tapjoy ad network SDK's com.tapjoy.Tapjoy (not served on any registry reached here): the activity
// callbacks, which have nothing to do here.
package com.tapjoy;

import android.app.Activity;

public class Tapjoy {

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }
}
