/*
 * Creates Retrofit service implementations for a base URL, using the shared OAuth OkHttp client.
 */
package com.ixtalix.findnsave.api;

import android.content.Context;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class FSHttpsOauthServiceGenerator implements IRestServiceGenerator {

    @Override
    public <S> S createService(Context context, Class<S> serviceClass, String baseUrl) {

        Retrofit.Builder builder = new retrofit2.Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(FSOauthOkHttpClientProvider.getClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create());

        Retrofit adapter = builder.build();

        return adapter.create(serviceClass);

    }
}
