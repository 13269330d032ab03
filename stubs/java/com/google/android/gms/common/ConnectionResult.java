/*
 * Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common). The real
 * client only talks to the Play services program on a device, which these machines lack. Status
 * codes of the stand-in availability check and GoogleApiClient: SUCCESS when the package
 * com.google.android.gms is installed, SERVICE_MISSING when it is not.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private final int mStatusCode;

    public ConnectionResult(int statusCode) {
        mStatusCode = statusCode;
    }

    /**
     * The stand-in has no Play services program that could offer a fix, so a failed connection
     * never carries a resolution.
     */
    public boolean hasResolution() {
        return false;
    }

    /**
     * Starts the resolution, if there is one; there never is (see hasResolution).
     */
    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + mStatusCode + "}";
    }
}
