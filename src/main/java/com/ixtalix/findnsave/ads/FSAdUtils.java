/*
 * Reads the device's advertising ID and limit-ad-tracking flag from Google Play services, stores
 * both in default shared preferences, and posts an event carrying the result. The two static
 * getters read those stored values back. Nothing else in this class writes those keys, so the
 * getters return their defaults until FSInitAdvertisingInfo.run has completed a successful lookup.
 */
package com.ixtalix.findnsave.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.ixtalix.findnsave.FSApplication;
import com.ixtalix.findnsave.eventbus.FSAdvertisingIdRetrievedEvent;
import com.ixtalix.findnsave.utils.FSConstants;
import com.ixtalix.findnsave.utils.FSLog;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public final class FSAdUtils {

    private static final String TAG = FSAdUtils.class.getSimpleName();

    /**
     * getAdvertisingIdInfo is a blocking Play services call, so this runnable holds whichever
     * thread runs it until the lookup ends.
     */
    public static class FSInitAdvertisingInfo implements Runnable {

        @Override public void run() {

            AdvertisingIdClient.Info adInfo = null;

            try {
                final Context context = FSApplication.getApp();
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                final boolean isEnabled = adInfo.isLimitAdTrackingEnabled();
                final String advId = adInfo.getId();

                // apply() writes asynchronously. When one of the caught failures occurs, nothing
                // is written and any previously stored ID and flag stay in place.
                final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putString(FSConstants.PREF_KEY_USER_AD_ID, advId);
                editor.putBoolean(FSConstants.PREF_KEY_LIMIT_AD_TRACKING, isEnabled);
                editor.apply();
            }
            catch (NullPointerException | IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                // Failures are only logged; the finally block still runs afterwards.
                FSLog.e(TAG, e);
            }
            finally {
                // The event is posted even when retrieval failed (adInfo may be null)
                final FSAdvertisingIdRetrievedEvent adInfoEvent = new FSAdvertisingIdRetrievedEvent(adInfo);
                EventBus.getDefault().post(adInfoEvent);
            }
        }
    }

    @Nullable
    public static String getAdvertisingId() {
        final Context context = FSApplication.getApp();
        // Returns null until a successful run has stored an ID.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(FSConstants.PREF_KEY_USER_AD_ID, null);
    }

    public static boolean isLimitAdTrackingEnabled(@NonNull Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns false when no flag has been stored yet.
        return prefs.getBoolean(FSConstants.PREF_KEY_LIMIT_AD_TRACKING, false);
    }

}
