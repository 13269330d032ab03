/*
 * FSStore holds one store location, exposed through getters and a few setters, and Parceler
 * (@Parcel, with FSStore$$Parcelable) moves it between Android components. StoreResults and
 * StoreMallResults are the response bodies of the Retrofit StoreService calls. Their getStores
 * methods change the returned stores before handing them out: they set the mall flag and, for
 * nearby results, attach a featured offer matched by retailer id. getService builds the service on
 * first use and caches it in a static field.
 */
package com.ixtalix.findnsave.models;

import android.content.Context;
import android.support.v4.util.LongSparseArray;

import com.google.gson.annotations.SerializedName;
import com.ixtalix.findnsave.api.FSAPIService;

import java.util.ArrayList;

import org.parceler.Parcel;
import org.parceler.Transient;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

@Parcel
public class FSStore {
    @Transient
    static private StoreService mService;
    /**
     * The fields are protected, which gives FSStore$$Parcelable in the same package direct access
     * to read and assign them.
     */
    protected String country;
    protected String address;
    protected boolean featured;
    protected float distance;
    protected String city;
    protected boolean isMallStore;
    protected String timezone;
    protected boolean geofenceenabled;
    protected FSOffer featuredOffer;
    protected String storeid;
    protected long id;
    protected String state;
    protected FSCoords coords;
    protected String zip;
    protected String retailername;
    protected FSRetailer retailer;
    protected long goodzeroffercount;
    protected long groceryserveroffercount;
    protected long offercount;
    protected int geofenceradiusmeters;
    protected long offersthisweek;
    protected long retailerid;
    protected String storelabel;
    /**
     * Starts false whenever a store is built with the no-arg constructor; setAddUITag or a parcel
     * read can change it.
     */
    protected boolean addUITag = false;
    protected FSImage logo;
    protected FSImage circularimage;
    protected long offersonsale;
    protected int retailertype;
    protected String phone;
    protected long circularid;
    protected FSImage smalllogo;
    protected String versionname;

    public FSRetailer getRetailer() {
        return retailer;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStoreId(){
        return storeid;
    }

    public String getStoreLabel(){
        return storelabel;
    }

    public String getAddress(){
        return address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState(){
        return state;
    }

    public String getZip(){
        return zip;
    }

    public String getCountry() { return country; }

    public String getPhone() { return phone; }

    public long getRetailerId(){
        return retailerid;
    }

    public String getRetailerName(){
        return retailername;
    }

    public float getDistance(){
        return distance;
    }

    public long getOfferCount(){
        return offercount;
    }

    public long getOffersThisWeek(){
        return offersthisweek;
    }

    public long getOffersOnSale(){
        return offersonsale;
    }

    public long getGroceryServerOfferCount(){
        return groceryserveroffercount;
    }

    public long getGoodzerOfferCount(){
        return goodzeroffercount;
    }

    public int getRetailerType(){
        return retailertype;
    }

    public int getGeofenceRadiusMeters(){
        return geofenceradiusmeters;
    }

    public boolean isGeofenceEnabled(){
        return geofenceenabled;
    }

    public String getTimeZone(){
        return timezone;
    }

    public FSImage getLogo(){
        return logo;
    }

    public FSImage getSmallLogo(){
        return smalllogo;
    }

    public FSCoords getCoords(){
        return coords;
    }

    public long getCircularId() { return circularid; }

    public String getVersionName() {return versionname; }

    public FSImage getCircularImage() { return circularimage;  };

    public FSOffer getFeaturedOffer() { return featuredOffer; }

    public void setFeaturedOffer(FSOffer offer) { this.featuredOffer = offer; }

    public boolean getIsMallStore() { return this.isMallStore; }

    public boolean isFeatured() { return this.featured; }

    public boolean shouldAddUITag() {
        return addUITag;
    }

    public void setAddUITag(boolean shouldAddUITag) {
        this.addUITag = shouldAddUITag;
    }

    public void setIsMallStore(boolean isMallStore) {
        this.isMallStore = isMallStore;
    }

    public class StoreResults {
        public FSMetaData metadata;
        public ArrayList<FSStore> locations;

        /**
         * The JSON "results" array holds offers in this response, and the stores themselves arrive
         * under "locations".
         */
        @SerializedName("results")
        public ArrayList<FSOffer> offerResults;

        // Keeps the first offer seen for each retailer id.
        private LongSparseArray<FSOffer> mapOffers() {
            LongSparseArray<FSOffer> mappedOffers = new LongSparseArray<FSOffer>();
            for (int i = 0; i < offerResults.size(); i++) {
                FSOffer offer = offerResults.get(i);
                // LongSparseArray.get returns null for a missing key, so only the first offer per
                // retailer id is stored. For offers with rids 5, 7 and 5, the map holds 5 pointing
                // to the first offer and 7 pointing to the second.
                if (mappedOffers.get(offer.getRid()) == null) {
                    mappedOffers.put(offer.getRid(), offer);
                }
            }
            return mappedOffers;
        }

        private void associateOffersWithStores(boolean isMallStore) {
            LongSparseArray<FSOffer> offerMap = mapOffers();

            for (FSStore s: locations) {
                s.setIsMallStore(isMallStore);
                // A store whose retailer id has no offer in the map gets null, which replaces any
                // featured offer it had before.
                s.setFeaturedOffer(offerMap.get(s.getRetailerId()));
            }
        }

        public ArrayList<FSStore> getStores() {
            if (locations == null) {
                throw new IllegalStateException("No Store Results");
            }
            // Every call flags each store as not a mall store and reattaches offers, so the list's
            // stores are mutated each time.
            associateOffersWithStores(false);
            return locations;
        };

        public FSMetaData getMetaData() {
            return metadata;
        }
    }

    public class StoreMallResults {
        public FSMetaData metadata;

        @SerializedName("results")
        public ArrayList<FSStore> storeResults;

        public ArrayList<FSStore> getStores() {
            if (storeResults == null) {
                throw new IllegalStateException("No Store Results");
            }
            // Mall results carry no offers, so the only change is setting the mall flag on each
            // store.
            for (FSStore s: storeResults) {
                s.setIsMallStore(true);
            }

            return storeResults;
        };

        public FSMetaData getMetaData() {
            return metadata;
        }
    }

    /**
     * limit and offset page through nearby results. fetchStoreByStoreId reuses StoreMallResults,
     * so its store is read from "results" and is flagged as a mall store when getStores is called.
     */
    public interface StoreService {
        @GET("/api/v1/locations/NearbyLocations/")
        Call<StoreResults> nearby(@Query("lat") String latitude, @Query("lon") String longitude, @Query("limit") int limit, @Query("offset") int offset);

        @GET("/api/v1/shoppingcenters/{mallId}/nearbylocations/")
        Call<StoreMallResults> fetchStoresForMall(@Path("mallId") long mallId, @Query("limit") int limit, @Query("offset") int offset);

        @GET("/api/v1/locations/{storeId}/")
        Call<StoreMallResults> fetchStoreByStoreId(@Path("storeId") long storeId);
    }
    /**
     * Only the first call uses context to build the OAuth service through FSAPIService, and later
     * calls return the cached instance whatever context they pass.
     */
    public static StoreService getService(Context context) {
        if (mService == null) {
            mService = FSAPIService.getInstance(context).getOAuthService(StoreService.class);
        }
        return mService;
    }
}
