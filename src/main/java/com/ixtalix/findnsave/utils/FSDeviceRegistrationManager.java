/*
 * Sends the push registration id kept in default shared preferences to the user service and stores
 * the device token the server returns, so that unregister can later send both back. saveGCMToken
 * must have stored a non-empty id before registerDeviceCDM(Context) or unregister does anything.
 * Both readers return an empty string when their key is unset. Writes use apply, so they reach
 * memory at once and disk later.
 */
package com.ixtalix.findnsave.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ixtalix.findnsave.analytics.FSAnalyticsHelper;
import com.ixtalix.findnsave.api.FSAPIService;
import com.ixtalix.findnsave.api.FSRetrofitCallback;
import com.ixtalix.findnsave.api.services.FSUserService;
import com.ixtalix.findnsave.models.FSDeviceRegToken;

import okhttp3.ResponseBody;

import retrofit2.Callback;
import retrofit2.Response;

public class FSDeviceRegistrationManager {

    private static final String TAG = FSDeviceRegistrationManager.class.getSimpleName();

    /**
     * Only logs when no id has been saved.
     */
    public static void registerDeviceCDM(Context context) {

        String regId = getGCMToken(context);
        if (!TextUtils.isEmpty(regId)) {
            FSLog.d(TAG, "Device RegId exists.");
            registerDeviceCDM(context, regId);
        } else {
            FSLog.d(TAG, "Device Registration Id does not exist.");
        }
    }

    public static void registerDeviceCDM(final Context context, final String regId) {
        // Only success is overridden, so failures go to FSRetrofitCallback's own handling.
        FSRetrofitCallback<FSDeviceRegToken> deviceRegCallback = new FSRetrofitCallback<FSDeviceRegToken>(context) {

            @Override
            public void success(FSDeviceRegToken fsDeviceRegToken, Response response) {
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = prefs.edit();
                FSLog.d(TAG, "Device token received.");
                // This is the same key that saveDeviceToken writes and getDeviceRegistrationToken
                // reads, so a token from the server replaces any saved one.
                editor.putString(FSConstants.PREF_KEY_DEVICE_TOKEN, fsDeviceRegToken.getToken());
                editor.apply();
            }
        };

        FSUserService fsUserService = FSAPIService.getInstance(context).getOAuthService(FSUserService.class);

        // The request carries the id, the current market, the platform and a device identifier,
        // and it runs asynchronously.
        fsUserService.register(regId, FSUtils.getCurrentMarketId(context), FSAPIService.getInstance(context).getPlatform(),FSAnalyticsHelper.getDeviceUniqueIdentifier(context)).enqueue(deviceRegCallback);
    }

    /**
     * Returns true once the request is enqueued, not when the server accepts it. The outcome
     * arrives only through callback, which is never called when no id is stored.
     */
    public static boolean unregister(Context context, Callback<ResponseBody> callback) {
        boolean success = false;
        String regId = getGCMToken(context);

        if (!TextUtils.isEmpty(regId)) {
            // This is an empty string if no device token was ever saved, and it is sent as is.
            String token = getDeviceRegistrationToken(context);
            FSUserService fsUserService = FSAPIService.getInstance(context).getOAuthService(FSUserService.class);
            fsUserService.unregister(regId, token, FSAPIService.getInstance(context).getPlatform()).enqueue(callback);

            success = true;
        } else {
            FSLog.e(TAG, "Could not find device registration id to unregister device");
        }

        return success;
    }

    public static void saveGCMToken(Context context, String token) {

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        FSLog.d(TAG, "GCM Token saved.");
        editor.putString(FSConstants.PREF_KEY_GCM_REG_ID, token);
        editor.apply();
    }

    public static String getGCMToken(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(FSConstants.PREF_KEY_GCM_REG_ID, "");
    }

    public static void saveDeviceToken(Context context, String deviceToken) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        FSLog.d(TAG, "Device token saved.");
        editor.putString(FSConstants.PREF_KEY_DEVICE_TOKEN, deviceToken);
        editor.apply();
    }

    public static String getDeviceRegistrationToken(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(FSConstants.PREF_KEY_DEVICE_TOKEN, "");
    }

}
