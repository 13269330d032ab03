/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification.
 * onMessageReceived logs the sender and payloads, then sendNotification copies the data map into a
 * Bundle on a broadcast intent aimed at FSPushOpenReceiver, so a tap goes to that receiver rather
 * than straight to an activity. Only the data map shapes the notification: "alert" becomes the
 * text and "track" rides along on the tap intent, while a notification payload is only logged.
 */
package com.ixtalix.findnsave.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.receivers.FSPushOpenReceiver;
import com.ixtalix.findnsave.utils.FSConstants;
import com.ixtalix.findnsave.utils.FSDateUtils;
import com.ixtalix.findnsave.utils.FSLog;
import com.ixtalix.findnsave.utils.FSUtils;

import java.util.Map;
import java.util.Random;

public class FSFcmListenerService extends FirebaseMessagingService {
    private static final String TAG = FSFcmListenerService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Every message ends in a posted notification whatever its payload; the two checks below
        // only decide what gets logged.
        FSLog.d(TAG, "Message from: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            FSLog.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            FSLog.d(TAG, "Message notification body: " + remoteMessage.getNotification().getBody());
        }

        // Show the notification
        sendNotification(remoteMessage);
    }

    /**
     * Create and show a simple notification containing the received message.
     *
     * @param remoteMessage the received message
     */
    private void sendNotification(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();

        Bundle openBundle = FSUtils.convertStringMapToBundle(data);

        Intent openIntent = new Intent(this, FSPushOpenReceiver.class);
        openIntent.putExtra(FSConstants.EXTRA_PUSH_NOTIFICATION_DATA, openBundle);

        String track = data.get("track");
        // The track extra is added only when non-empty; FSPushOpenIntentService tests for the
        // extra's presence and records a null track when it is absent.
        if (!TextUtils.isEmpty(track)) {
            openIntent.putExtra(getString(R.string.notification_track), track);
        }

        // Make the request code dummy so that each one has it's own matching PendingIntent
        int dummyUniqueInt = new Random().nextInt(65000);

        // The random request code, in 0..64999, keeps notifications from sharing one
        // PendingIntent; two that draw the same value do share one, and FLAG_UPDATE_CURRENT makes
        // it carry the newer extras.
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, dummyUniqueInt, openIntent,
            PendingIntent.FLAG_UPDATE_CURRENT);

        String appName = getResources().getString(R.string.app_name);
        String msg = data.get("alert");
        // A missing or empty alert falls back to the app name, so a message with an empty data map
        // still shows a notification with that name as both title and text.
        if (TextUtils.isEmpty(msg)) {
            msg = appName;
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder =
            new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ico_fns_notification)
                .setContentTitle(appName)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentText(msg)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setDefaults(Notification.DEFAULT_ALL);

        // Make the notification ID be the milliseconds passed since midnight, so that
        // notifications received during the day don't replace each other
        int notificationId = (int) FSDateUtils.getNumberOfMillisecondsPassedSinceMidnight();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The ID is at most 86,400,000, which fits in an int; a message at 01:00:00.000 gets
        // 3,600,000, and one at that same time on another day reuses the ID and replaces the
        // earlier notification if it is still shown.
        notificationManager.notify(notificationId, builder.build());
    }
}
