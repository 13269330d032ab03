/*
 * Stand-in for Firebase's FirebaseInstanceIdService (com.google.firebase.iid); the Firebase client
 * needs Google's push service, which these machines lack. A Service told through onTokenRefresh
 * that FirebaseInstanceId holds a new token: whoever plays the push service (a test, the start
 * example) sets the token there, creates the service and calls onTokenRefresh.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /**
     * Called when the token held by FirebaseInstanceId changes. Does nothing unless overridden.
     */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
