/*
 * Retrofit endpoints for notification data whose path is supplied at call time through @Url,
 * instead of being fixed in an annotation.
 */
package com.ixtalix.findnsave.api.services;

import com.ixtalix.findnsave.models.FSOffer;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface FSNotificationService {

    // Notification API service
    @GET
    Call<ResponseBody> getNotificationData(
            @Url String subUrl,
            @QueryMap Map<String, String> urlParams);

    /**
     * Uses the same caller-supplied path, adds an offset for paging, and parses the reply into
     * featured-offer results.
     */
    @GET
    Call<FSOffer.FeaturedOfferResults> geonotificationOffers(
            @Url String subUrl,
            @Query("offset") int offset);
}
