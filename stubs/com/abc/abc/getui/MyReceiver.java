// Stand-in for the push SDK's receiver com.abc.abc.getui.MyReceiver (not served on any registry
// reached here): no push message ever arrives, so it has nothing to do with a broadcast.
package com.abc.abc.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver {

    private final Context context;

    public MyReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
