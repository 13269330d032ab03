/*
 * Retrofit endpoint that fetches version information for a named scope. Each map entry becomes a
 * query parameter, and Retrofit turns its value into a string.
 */
package com.ixtalix.findnsave.api.services;

import com.ixtalix.findnsave.models.FSVersion;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface FSVersionService {

    @GET("/api/v1/versions/{scope}/")
    Call<FSVersion> getVersionInfo(
            @Path("scope") String scope,
            @QueryMap Map<String, Object> urlParams);
}
