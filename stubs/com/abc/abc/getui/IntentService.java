// Stand-in for the push SDK's intent service com.abc.abc.getui.IntentService (not served on any
// registry reached here): a service that receives nothing.
package com.abc.abc.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class IntentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
