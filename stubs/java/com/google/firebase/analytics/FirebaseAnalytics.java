/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics); the Firebase client is not
 * served for this API. Every call logs what it is given through android.util.Log and sends
 * nothing anywhere.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * A single instance made on first call; every call only writes one info line under this tag, and
 * nothing a call sets is kept for later calls.
 */
public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics sInstance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        String screenClass = screenClassOverride != null
                ? screenClassOverride : activity.getClass().getSimpleName();
        Log.i(TAG, "Screen: " + screenName + " (" + screenClass + ")");
    }

    public void setUserId(String id) {
        Log.i(TAG, "User id: " + id);
    }

    /**
     * A null value removes the property.
     */
    public void setUserProperty(String name, String value) {
        // A null value is only logged here as name=null, whereas the real client clears the
        // property.
        Log.i(TAG, "User property: " + name + "=" + value);
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder("Event: ").append(name);
        if (params != null) {
            text.append(" {");
            String separator = "";
            for (String key : params.keySet()) {
                text.append(separator).append(key).append('=').append(params.get(key));
                separator = ", ";
            }
            text.append('}');
        }
        Log.i(TAG, text.toString());
    }
}
