/*
 * Retrofit endpoints for retailers. One lists the retailers in a market given by its mid, ordered
 * by a sort key. The other lists one retailer's store locations near a latitude and longitude,
 * capped by limit.
 */
package com.ixtalix.findnsave.api.services;

import com.ixtalix.findnsave.models.FSRetailer;
import com.ixtalix.findnsave.models.FSStore;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FSRetailerService {

    @GET("/api/v1/markets/{mid}/retailers/")
    Call<FSRetailer.RetailerResults> fetchRetailersForMarket(
            @Path("mid") long mid,
            @Query("sort") String sort);

    /**
     * Coordinates travel as strings, so their formatting is left to the caller.
     */
    @GET("/api/v1/retailers/{retailerid}/locationslatlon/")
    Call<FSStore.StoreMallResults> fetchRetailerWithRetailerId(
            @Path("retailerid") long retailerId,
            @Query("lat") String lat,
            @Query("lon") String lon,
            @Query("limit") int limit);
}
