/*
 * Tracks whether the app as a whole is in the foreground by counting activity lifecycle events in
 * two static counters that every instance shares. Start and stop events move the stopped counter,
 * resume and pause events move the resumed counter, and the app counts as foreground while resumed
 * exceeds stopped. Going to the background sets a flag on FSApplication. The next resume clears
 * that flag, runs the return-to-foreground work and notifies the activity if it is an
 * FSAppStateListener.
 */
package com.ixtalix.findnsave;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ixtalix.findnsave.api.FSUserServiceHelper;
import com.ixtalix.findnsave.utils.FSLog;
import com.ixtalix.findnsave.utils.FSUtils;

public class FSActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = FSActivityLifecycleCallbacks.class.getSimpleName();

    /**
     * Both start at zero, and stopped goes negative while activities are started, so only the
     * difference between the two counters matters.
     */
    private static int resumed;
    private static int stopped;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        FSLog.d(TAG, "onActivityCreated: %s", activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        String activityName = activity.getClass().getSimpleName();
        FSLog.d(TAG, "onActivityStarted: %s", activityName);
        // Checked before the decrement: on the very first start both counters are 0, so 0 > 0 is
        // false and the return is logged; later, a second activity starting (resumed 0, stopped
        // -1) reads as foreground.
        if (isApplicationInBackground()) {
            FSLog.i(TAG, "App came to foreground on activity: %s", activityName);
        }
        stopped--;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        FSLog.d(TAG, "onActivityResumed");
        FSApplication app = (FSApplication) activity.getApplication();
        // The flag starts true, so the first resume after launch also runs this block; clearing it
        // first stops later resumes from repeating it until the app goes to the background again.
        if (app.willEnterForeground()) {
            app.setWillEnterForeground(false);
            if (!app.isAppLaunch()) {
                FSUserServiceHelper.storeDeviceInfo(activity.getApplicationContext(), "restore");
            }
            FSUtils.setLastLaunchToForegroundDate(app);
            if (activity instanceof FSAppStateListener) {
                ((FSAppStateListener) activity).onAppEnterForeground();
            }
        }
        resumed++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        String activityName = activity.getClass().getSimpleName();
        FSLog.d(TAG, "onActivityPaused: %s", activityName);
        resumed--;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        String activityName = activity.getClass().getSimpleName();
        FSLog.d(TAG, "onActivityStopped: %s", activityName);
        stopped++;
        // Incremented before the check so the last visible activity stopping brings stopped back
        // level with resumed, for example both at 0, which reads as background.
        if (isApplicationInBackground()) {
            FSApplication app = (FSApplication) activity.getApplication();
            app.setWillEnterForeground(true);
            FSUtils.setFirstLaunchVersion(activity, false);
            FSLog.i(TAG, "App went in background from activity: %s", activityName);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        FSLog.d(TAG, "onActivitySaveInstanceState: %s", activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        FSLog.d(TAG, "onActivityDestroyed");
    }

    public static boolean isApplicationInForeground() {
        FSLog.d(TAG, "isApplicationInForeground: resumed(%d) > stopped(%d) = %s",
                resumed, stopped, resumed > stopped ? "true" : "false");
        return resumed > stopped;
    }

    public static boolean isApplicationInBackground() {
        return !isApplicationInForeground();
    }
}
