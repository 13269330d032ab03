/*
 * Handles a notification tap passed on by FSPushOpenReceiver, on the IntentService worker thread:
 * it records an app-open analytics event with the optional track name, chooses an activity intent,
 * starts it, and releases the wake lock. A missing intent or data bundle leads to
 * FSNotificationHelper's default intent; when the app is in the foreground the data is turned into
 * JSON for FSRouter to pick the screen, and otherwise the bundle is passed to FSSplashActivity
 * under the same extra key.
 */
package com.ixtalix.findnsave.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.ixtalix.findnsave.FSActivityLifecycleCallbacks;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.activities.FSSplashActivity;
import com.ixtalix.findnsave.analytics.FSAnalytics;
import com.ixtalix.findnsave.analytics.FSAnalyticsParams;
import com.ixtalix.findnsave.receivers.FSPushOpenReceiver;
import com.ixtalix.findnsave.utils.FSConstants;
import com.ixtalix.findnsave.utils.FSLog;
import com.ixtalix.findnsave.utils.FSNotificationHelper;
import com.ixtalix.findnsave.utils.FSRouter;
import com.ixtalix.findnsave.utils.FSUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FSPushOpenIntentService extends IntentService {
    private static final String TAG = FSPushOpenIntentService.class.getSimpleName();

    public FSPushOpenIntentService() {
        // The no-argument constructor lets the system create the service; TAG names its worker
        // thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Intent openIntent;

            if (null == intent) {
                // With no intent, no app-open event is recorded and there is no wake lock to
                // release.
                openIntent = FSNotificationHelper.getDefaultIntent(this);
            } else {
                // From the intent get the track
                if (intent.hasExtra(getString(R.string.notification_track))) {
                    String track = intent.getStringExtra(getString(R.string.notification_track));
                    trackAppOpen(track);
                } else {
                    // A tap without track data still counts as a push open, recorded with a null
                    // track name.
                    trackAppOpen(null);
                    FSLog.i(TAG, "No track info for Push Notification");
                }

                Bundle data = intent.getBundleExtra(FSConstants.EXTRA_PUSH_NOTIFICATION_DATA);
                if (null == data) {
                    openIntent = FSNotificationHelper.getDefaultIntent(this);
                } else {
                    // Routing happens here only while the app is in the foreground; in the
                    // background the splash screen receives the raw bundle instead.
                    if (FSActivityLifecycleCallbacks.isApplicationInForeground()) {
                        try {
                            FSRouter router = new FSRouter(this);
                            JSONObject json = FSUtils.convertBundleToJson(data);
                            openIntent = router.getIntentFromNotificationData(json);
                        } catch (JSONException e) {
                            FSLog.e(TAG, e, "Failed to parse notification data");
                            openIntent = FSNotificationHelper.getDefaultIntent(this);
                        }
                    } else {
                        openIntent = new Intent(this, FSSplashActivity.class);
                        openIntent.putExtra(FSConstants.EXTRA_PUSH_NOTIFICATION_DATA, data);
                        openIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                }
            }

            // setFlags replaces, rather than adds to, any flags the chosen intent already had;
            // FLAG_ACTIVITY_NEW_TASK is needed because a Service, not an Activity, starts it.
            openIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(openIntent);
        } finally {
            // Release the wake lock provided by the WakefulBroadcastReceiver.
            if (intent != null) {
                FSPushOpenReceiver.completeWakefulIntent(intent);
            }
        }
    }

    /**
     * Track the app being opened from the notification.
     *
     * @param track the track name, may be null
     */
    private void trackAppOpen(String track) {
        FSAnalyticsParams params = FSAnalyticsParams.create()
                .put(FSAnalytics.Param.SOURCE, FSAnalytics.AppOpenType.PUSH_NOTIFICATION)
                .put(FSAnalytics.Param.TRACK_NAME, track);

        FSAnalytics.get(this).trackAppOpen(params);
    }
}
