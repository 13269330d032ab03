/*
 * Wraps the deprecated CookieSyncManager so callers need no version check: each method acts only
 * below Lollipop (API 21) and does nothing on newer releases. On those older devices
 * createInstance must run before the other three, since CookieSyncManager.getInstance throws until
 * an instance exists.
 */
package com.ixtalix.findnsave.utils;

import android.os.Build;
import android.webkit.CookieSyncManager;

import com.ixtalix.findnsave.FSApplication;

public final class FSCookieSyncManager {

    private FSCookieSyncManager() {
        // Do nothing.
    }

    @SuppressWarnings("deprecation")
    public static void createInstance() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(FSApplication.getApp());
        }
    }

    @SuppressWarnings("deprecation")
    public static void startSync() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().startSync();
        }
    }

    @SuppressWarnings("deprecation")
    public static void stopSync() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().stopSync();
        }
    }

    @SuppressWarnings("deprecation")
    public static void sync() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        }
    }
}
