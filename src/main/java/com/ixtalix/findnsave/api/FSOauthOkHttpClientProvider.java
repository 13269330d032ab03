/*
 * Holds the single OkHttp client used for OAuth API calls, with fixed timeouts, two request
 * interceptors and FSAuthenticator to re-sign rejected requests. initialize must run before
 * getClient, which returns null until then.
 */
package com.ixtalix.findnsave.api;

import android.app.Application;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

    /**
    * Takes care of setting up an instance of {@link OkHttpClient} with the correct settings
    * and interceptors
    */
   public class FSOauthOkHttpClientProvider {

       static final int CONNECT_TIMEOUT_MILLIS = 15 * 1000; // 15s
       static final int READ_TIMEOUT_MILLIS = 20 * 1000; // 20s

       private static OkHttpClient client;


       /**
        * Each call builds and replaces the shared client. Application interceptors run in the
        * order added, so FSRequestInterceptor sees the request before FSRequestSigningInterceptor.
        */
       public static void initialize(Application app) {
           OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                   .connectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                   .readTimeout(READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                   .authenticator(new FSAuthenticator(app))
                   .addInterceptor(new FSRequestInterceptor())
                   .addInterceptor(new FSRequestSigningInterceptor(app));

           client = clientBuilder.build();
       }
       /**
        * Returns the client from the last initialize call, or null if it has not run.
        */
       public static OkHttpClient getClient() {
           return client;
       }
   }
