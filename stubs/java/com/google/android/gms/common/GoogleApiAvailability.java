/*
 * Stand-in for Google Play services' GoogleApiAvailability (com.google.android.gms.common). The
 * real client only talks to the Play services program on a device, which these machines lack.
 * Play services count as available when the package com.google.android.gms is installed on the
 * device (a test or the start example installs it in the package manager); otherwise the answer
 * is SERVICE_MISSING, which the user can resolve by installing it from the store.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

public class GoogleApiAvailability {

    private static final String TAG = "GoogleApiAvailability";

    static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    private static final GoogleApiAvailability sInstance = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return sInstance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    public boolean isUserResolvableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING;
    }

    /**
     * A dialog that offers to install Play services from the store; the store's result comes
     * back to the activity with the given request code. Null for a code the user cannot resolve.
     */
    public Dialog getErrorDialog(final Activity activity, int errorCode, final int requestCode) {
        if (!isUserResolvableError(errorCode)) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage("This app needs Google Play services, which is not installed on this device.")
                .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + GOOGLE_PLAY_SERVICES_PACKAGE));
                        try {
                            activity.startActivityForResult(intent, requestCode);
                        } catch (ActivityNotFoundException e) {
                            Log.w(TAG, "No store app to install Google Play services", e);
                        }
                    }
                })
                .create();
    }
}
