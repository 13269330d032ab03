/*
 * Retailer model that Gson fills from API JSON, with SerializedName mapping keys that differ from
 * the field names, and that Parceler copies through @Parcel. Fields are package-private so the
 * parcel wrapper in this package reads and writes them directly, and the getters give read-only
 * access to everyone else. The nested result classes hold the lists and metadata returned by the
 * circular endpoints declared in CircularService, a Retrofit interface. getService builds one
 * shared CircularService through FSAPIService the first time it is called and returns that same
 * instance from then on.
 */
package com.ixtalix.findnsave.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.ixtalix.findnsave.api.FSAPIService;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;
import org.parceler.Transient;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

@Parcel
public class FSRetailer {
    /**
     * id, order, tier, publisherid and retailertype start at -1 and keep that value whenever the
     * source data omits the field, unlike offerCount, which stays 0.
     */
    long id = -1;

    String name;

    FSImage logo;

    int order = -1;
    int tier = -1;

    String shortname;
    String linklabel;
    String linkurl;

    @SerializedName("offercount")
    int offerCount;

    @SerializedName("storetypes")
    ArrayList<FSStoreType> storeTypes = new ArrayList<>();

    long publisherid = -1;

    /**
     * All of these are Circular model objects.
     */
    List<FSCircular> circulartiles = new ArrayList<>();

    String youtubeuser;

    FSImage smalllogo;

    FSImage backgroundimage;

    int retailertype = -1;


    public class RetailerResults {
        private ArrayList<FSRetailer> results = new ArrayList<>();

        private FSMetaData metaData;
        public ArrayList<FSRetailer> getResults() {return results;}
        public FSMetaData getMetaData() {return metaData;}
    }

    public class CircularResults {
        private ArrayList<FSRetailer> results = new ArrayList<>();

        private FSMetaData metadata;
        public ArrayList<FSRetailer> getCircularResults() {return results;}
        public FSMetaData getMetaData() {return metadata;}
    }

    public class CircularPageResults {
        private ArrayList<FSCircular> results = new ArrayList<>();

        private FSMetaData metadata;
        public ArrayList<FSCircular> getPageResults() {return results;}
        public FSMetaData getMetadata() {return metadata;}
    }


    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public FSImage getLogo() {
        return logo;
    }

    public int getOrder() {
        return order;
    }

    public int getTier() {
        return tier;
    }

    public String getShortName() {
        return shortname;
    }

    public String getLinkLabel() {
        return linklabel;
    }

    public String getLinkUrl() {
        return linkurl;
    }

    public int getOfferCount() {
        return offerCount;
    }

    public ArrayList<FSStoreType> getStoreTypes() {
        return storeTypes;
    }

    public long getPublisherId() {
        return publisherid;
    }

    public List<FSCircular> getCircularTiles() {
        return circulartiles;
    }

    public String getYoutubeUser() {
        return youtubeuser;
    }

    public FSImage getSmallLogo() {
        return smalllogo;
    }

    public FSImage getBackgroundImage() {
        return backgroundimage;
    }

    public int getRetailerType() {
        return retailertype;
    }


    /**
     * Each method returns a Retrofit Call, which the caller still has to execute or enqueue; the
     * Query values are sent as URL query parameters and circId is filled into the path.
     */
    public interface CircularService {
        // CIRCULARS
        @GET("/api/v1/circulars/AllTiles/")
        Call<CircularResults> allCircularTiles(@Query("circid") Long circid, @Query("ver") String version);

        @GET("/api/v1/circulars/nearby/")
        Call<CircularResults> nearbyCirculars(@Query("lat") String latitude, @Query("lon") String longitude, @Query("offset") int offset, @Query("limit") int limit);

        @GET("/api/v1/circulars/{circId}/page/")
        Call<CircularPageResults> circularPage(@Path("circId") long id);
    }

    @Transient
    static CircularService mService;

    @Transient
    public static CircularService getService(Context context) {
        // The service is made only on the first call, so the Context passed to later calls is not
        // used.
        if (mService == null) {
            mService = FSAPIService.getInstance(context).getOAuthService(CircularService.class);
        }
        return mService;
    }
}
