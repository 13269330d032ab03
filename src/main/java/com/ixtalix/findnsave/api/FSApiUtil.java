/*
 * Builds the User-Agent string from the API scope, app version and device build details.
 */
package com.ixtalix.findnsave.api;

import android.os.Build;

import com.ixtalix.findnsave.BuildConfig;
import com.ixtalix.findnsave.FSApplication;

public final class FSApiUtil {

    public static String getUserAgent() {
        final String scope = FSAPIService.getInstance(FSApplication.getApp()).getScope();
        final String version = BuildConfig.VERSION_NAME;
        final String format = "%s/%s (%s; U; Android %s; %s Build/%s)";

        // Falls back to "Linux" when the os.name property is missing.
        return String.format(format, scope, version, System.getProperty("os.name", "Linux"),
                Build.VERSION.RELEASE, Build.MODEL, Build.ID);
    }
}
