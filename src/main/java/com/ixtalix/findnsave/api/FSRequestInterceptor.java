package com.ixtalix.findnsave.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * First interceptor of the shared client: gives every API request the app's user agent (see
 * FSApiUtil.getUserAgent), replacing OkHttp's default one. Signing runs after it.
 */
public class FSRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request()
                .newBuilder()
                .header("User-Agent", FSApiUtil.getUserAgent())
                .build();
        return chain.proceed(request);
    }
}
