/*
 * Stand-in for Firebase's FirebaseInstanceId (com.google.firebase.iid); the Firebase client needs
 * Google's push service, which these machines lack. Holds this app instance's push token: null
 * until whoever plays the push service (a test, the start example) hands one over with setToken.
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();

    private volatile String mToken;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    /**
     * The current push token, or null if none has been handed over yet.
     */
    public String getToken() {
        return mToken;
    }

    /**
     * Sets a new token, as the push service does when it issues or refreshes one. The caller then
     * tells the app's FirebaseInstanceIdService through onTokenRefresh.
     */
    public void setToken(String token) {
        mToken = token;
    }
}
