/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (com.google.firebase.messaging);
 * the Firebase client needs Google's push service, which these machines lack. A Service that hands
 * each message delivered to it to onMessageReceived. Whoever plays the push service (a test, the
 * start example) creates the service and calls deliverMessage.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /**
     * Called for every message delivered to this service. Does nothing unless overridden.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /**
     * Hands a message to onMessageReceived on the calling thread, as the push service would.
     */
    public void deliverMessage(RemoteMessage remoteMessage) {
        onMessageReceived(remoteMessage);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
