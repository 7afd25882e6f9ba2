// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService (not served on any
// registry reached here): a service that is handed messages and new tokens; nothing is received
// from outside, so only a direct call delivers one.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
