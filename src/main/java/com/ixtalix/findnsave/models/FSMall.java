/*
 * A shopping-center model with display helpers and a lazily created Retrofit service that looks up
 * nearby malls by latitude and longitude.
 */
package com.ixtalix.findnsave.models;

import android.content.Context;

import com.ixtalix.findnsave.api.FSAPIService;

import java.util.List;
import java.util.Locale;

import org.parceler.Parcel;
import org.parceler.Transient;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

@Parcel
public class FSMall {

    /**
     * Shared across all instances and excluded from parceling.
     */
    @Transient
    private static MallsService _service;

    /**
     * Builds the service through FSAPIService on the first call and returns the same one
     * afterwards.
     */
    public static MallsService getService(Context context) {
        if (_service == null) {
            _service = FSAPIService.getInstance(context).getOAuthService(MallsService.class);
        }

        return _service;
    }

    public int id;
    public String city;
    public String name;
    public String region;
    public String location;
    public String postalcode;
    public float distance;
    public int nearstorecount;


    public String prettyDistance() {
        // Locale.US keeps the decimal point fixed; e.g. a distance of 1.5f gives "1.50 mi".
        return String.format(Locale.US, "%.2f mi", distance);
    }

    /**
     * Builds two lines: location, then city, region and postalcode; a null field appears as the
     * text null.
     */
    public String prettyAddress() {
        return location + "\n" +
                city + ", " + region + " " + postalcode;
    }

    public interface MallsService {
        /**
         * lat and lon are passed as strings into the query parameters.
         */
        @GET("/api/v1/shoppingcenters/latlon/")
        Call<MallResults> nearby(@Query("lat") String latitude, @Query("lon") String longitude);
    }

    public class MallResults {
        public List<FSMall> results;
    }

}
