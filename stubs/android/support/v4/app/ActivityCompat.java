// Stand-in for the support library's android.support.v4.app.ActivityCompat (not served on any
// registry reached here), with the one member the project calls.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    /** Asks the platform for the permissions; the answer comes to the activity's onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
