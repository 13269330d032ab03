/*
 * Application entry point that sets up crash reporting, the event bus, networking, location,
 * phone-state and image-loading libraries once per process, and registers the lifecycle callbacks
 * that track foreground state. It also holds the two flags those callbacks read and clear on
 * resume, plus a static reference to itself for code that has no Context.
 */
package com.ixtalix.findnsave;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.squareup.picasso.Picasso;
import com.ixtalix.findnsave.analytics.FSAnalyticsHelper;
import com.ixtalix.findnsave.api.FSOauthOkHttpClientProvider;
import com.ixtalix.findnsave.eventbus.FSEventBusIndex;
import com.ixtalix.findnsave.utils.FSCookieSyncManager;
import com.ixtalix.findnsave.utils.FSLocationServices;
import com.ixtalix.findnsave.utils.FSPhoneStateMonitor;
import com.ixtalix.findnsave.utils.FSStethoUtils;

import io.branch.referral.Branch;
import io.fabric.sdk.android.Fabric;

import org.greenrobot.eventbus.EventBus;

public class FSApplication extends MultiDexApplication {
    private static FSApplication mApp;
    private RefWatcher mRefWatcher;
    /**
     * Starts true so that the first resume after the process starts runs the foreground work in
     * FSActivityLifecycleCallbacks.
     */
    private boolean mWillEnterForeground = true;
    private boolean mIsAppLaunch = true;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any setup so that getApp() works for the initializers below; it stays null
        // until onCreate runs.
        mApp = this;

        // LeakCanary runs its heap analysis in a separate process of this app; skipping setup
        // there leaves mRefWatcher null, so getRefWatcher returns null in that process.
        if (!LeakCanary.isInAnalyzerProcess(this)) {
            mRefWatcher = LeakCanary.install(this);
            FSOauthOkHttpClientProvider.initialize(this);
            FSStethoUtils.initializeWithDefaults(this);

            setupFabric(this);
            setupEventBus();

            registerActivityLifecycleCallbacks(new FSActivityLifecycleCallbacks());

            FSCookieSyncManager.createInstance();
            FSLocationServices.init(this);
            FSPhoneStateMonitor.initialize(this);

            // Branch
            Branch.getAutoInstance(this);

            // Picasso global configuration
            Picasso picasso = Picasso.with(this);
            picasso.setIndicatorsEnabled(BuildConfig.PICASSO_INDICATORS);
            picasso.setLoggingEnabled(BuildConfig.PICASSO_LOGGING);
        }
    }

    public boolean willEnterForeground() {
        return mWillEnterForeground;
    }

    public void setWillEnterForeground(boolean willEnterForeground) {
        mWillEnterForeground = willEnterForeground;
    }

    public boolean isAppLaunch() {
        return mIsAppLaunch;
    }

    public void setIsAppLaunch(boolean isAppLaunch) {
        mIsAppLaunch = isAppLaunch;
    }

    public static void setupFabric(Context context) {
        Fabric.with(context, new Crashlytics(), new Answers());
        // Runs after Fabric.with so that Crashlytics is initialized before the identifier is set.
        Crashlytics.setUserIdentifier(FSAnalyticsHelper.getDeviceUniqueIdentifier(context));
    }

    public static RefWatcher getRefWatcher(Context context) {
        // Throws ClassCastException if the application context is not an FSApplication.
        FSApplication app = (FSApplication) context.getApplicationContext();
        return app.mRefWatcher;
    }

    public static FSApplication getApp() {
        return mApp;
    }

    private void setupEventBus() {
        // Installs the default EventBus with the generated subscriber index; EventBus refuses this
        // once a default instance exists, so it must run before any EventBus.getDefault() call.
        EventBus.builder().addIndex(new FSEventBusIndex()).installDefaultEventBus();
    }
}
