/*
 * Turns each incoming push message into a notification that opens the launcher activity with the
 * message data copied into the intent extras. The data field "type" picks the notification
 * channel, and "title" and "body" fill the text. On API 26 and above the channel is created before
 * posting.
 */
package se.nornevan.software.trafficbuilder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Shows a notification for received messages of a known type.
 */


public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Create the intent...
        Intent intent = new Intent(this, AndroidLauncher.class);
        // NEW_TASK is needed because a service has no activity task of its own; CLEAR_TOP removes
        // activities stacked above an existing launcher instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        for (Map.Entry<String, String> fcmEntry : remoteMessage.getData().entrySet()) {
            intent.putExtra(fcmEntry.getKey(), fcmEntry.getValue());
        }
        String channel = null;
        String channelName = null;

        // A missing or non-numeric "type" shows nothing. Types 1 and 2 use the comment
        // channel, 3 and 4 the map channel, and any other type shows nothing.
        int type;
        try {
            // Integer.parseInt throws NumberFormatException for a null string too, so a missing
            // key also lands in the catch.
            type = Integer.parseInt(remoteMessage.getData().get("type"));
        } catch (NumberFormatException e) {
            return;
        }
        switch (type) {
            case 1:
            case 2:
                channel = "ch_comment";
                channelName = "Comments";
                break;
            case 3:
            case 4:
                channel = "ch_map";
                channelName = "Maps";
                break;
            default:
                return;
        }


        // The time-based request code differs between messages, so FLAG_UPDATE_CURRENT updates
        // this message's PendingIntent instead of overwriting another notification's extras.
        PendingIntent pi = PendingIntent.getActivity(this, (int)System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notification =
                new NotificationCompat.Builder(this, channel)
                        .setSmallIcon(R.drawable.ic_stat_notification)
                        .setContentTitle(remoteMessage.getData().get("title"))
                        .setContentText(remoteMessage.getData().get("body"))
                        .setAutoCancel(true)
                        .setColorized(true)
                        .setContentIntent(pi);


        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels are required from API 26; creating a channel that already exists keeps its
        // first settings, so repeating it for each message changes nothing.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel nspChannel = new NotificationChannel(channel, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(nspChannel);
        }

        // A time-based id posts each message as a separate notification rather than replacing the
        // previous one.
        notificationManager.notify((int)System.currentTimeMillis(), notification.build());
    }

    @Override
    public void onNewToken(String tok) {
    }
}
