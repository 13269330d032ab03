/*
 * Lazily created singleton that resolves the API host and the scope and platform strings from app
 * resources. It builds Retrofit services for that host through FSHttpsOauthServiceGenerator, so a
 * custom host set on the debug screen applies to URLs and to every service created afterwards.
 */
package com.ixtalix.findnsave.api;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.utils.FSUtils;

public final class FSAPIService {
    private static volatile FSAPIService instance = null;
    private Context mAppContext;

    private FSAPIService(Context context) {
        // Only the application context is kept, so the singleton does not hold on to the Activity
        // or Service that first asked for it.
        mAppContext = context.getApplicationContext();
    }

    public static FSAPIService getInstance(Context context) {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (FSAPIService.class) {
                if (instance == null) {
                    instance = new FSAPIService(context);
                }
            }
        }
        return instance;
    }

    @NonNull
    public String getURL(final String path) {
        final String host = getDomain();
        // No separator is inserted, so the path must begin with one unless the host ends with one.
        return host + path;
    }

    @NonNull
    public String getDomain() {
        // The debug screen's custom host, when set, replaces fns_host.
        final String customHost = FSUtils.getCustomHost(mAppContext);
        return customHost != null ? customHost : mAppContext.getString(R.string.fns_host);

    }

    @NonNull
    public String getScope() {
        return mAppContext.getString(R.string.scope);
    }

    @NonNull
    public String getPlatform() {
        return mAppContext.getString(R.string.platform);
    }

    public <S> S getOAuthService(Class<S> serviceClass) {

        // A new generator is made on each call, and getDomain is read each time, so a host change
        // takes effect on the next service created.
        final IRestServiceGenerator serviceGenerator = new FSHttpsOauthServiceGenerator();

        return serviceGenerator.createService(mAppContext, serviceClass, getDomain());
    }
}
