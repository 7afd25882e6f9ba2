// Stand-in for the push SDK's com.igexin.sdk.PushService (not served on any registry reached here): a
// service that receives nothing.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
