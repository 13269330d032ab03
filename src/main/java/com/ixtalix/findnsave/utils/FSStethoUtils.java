/*
 * Both entry points do nothing: initialization has no effect, and the interceptor is always null.
 */
package com.ixtalix.findnsave.utils;

import android.content.Context;

import okhttp3.Interceptor;

public class FSStethoUtils {

    public static void initializeWithDefaults(Context context) {
    }

    public static Interceptor getInterceptor() {
        return null;
    }
}
