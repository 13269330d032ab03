/*
 * Retrofit endpoint that sends a latitude and longitude as strings and returns the server's raw
 * JSON reply.
 */
package com.ixtalix.findnsave.api.services;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FSMarketService {

    // mid for user's current location
    @GET("/api/v1/markets/LatLon/")
    Call<JsonElement> getMarketLatLon(@Query("lat") String lat, @Query("lon") String lon);
}
