/*
 * Stand-in for Crashlytics 2.x (com.crashlytics.android), which no registry serves any more.
 * A Fabric kit whose log lines, non-fatal exceptions and user details go to android.util.Log
 * instead of a crash-report server.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception", throwable);
    }

    public static void setUserIdentifier(String identifier) {
        Log.d(TAG, "User identifier: " + identifier);
    }

    public static void setUserName(String name) {
        Log.d(TAG, "User name: " + name);
    }

    public static void setUserEmail(String email) {
        Log.d(TAG, "User email: " + email);
    }
}
