/*
 * Describes one shopping offer as Gson decodes it from the offers API and as Parceler's @Parcel
 * support passes it between screens, together with the Retrofit endpoints that fetch offers. Gson
 * fills the public fields by name, with @SerializedName mapping the keys expire_days, couponimage
 * and holiday_pick; the paired Parcelable wrapper reads and writes these same fields directly.
 * Endpoint calls return FeaturedOfferResults or OfferUrlResults, and getService supplies a single,
 * lazily built OfferService for making them. Two helpers derive an expiry check and a discount
 * label from the stored values.
 */
package com.ixtalix.findnsave.models;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixtalix.findnsave.api.FSAPIService;
import com.ixtalix.findnsave.utils.FSDateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.parceler.Parcel;
import org.parceler.Transient;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

@Parcel
public class FSOffer {

    /**
     * List fields start out empty rather than null, but the parcel reader sets them to null when
     * the written list was null, so callers still need a null check.
     */
    public List<Integer> offergroup = new ArrayList<>();
    public List<Integer> categorytree = new ArrayList<>();
    public String saleendat;
    public FSImage image;
    public String source;
    public Long rid;
    public String endat;
    public String producturl;
    public Double discountamount;
    public FSCircularData circulardata;
    public List<FSCategory> category = new ArrayList<>();
    public List<FSMasterCategory> mcategory = new ArrayList<>();
    public List<String> tags = new ArrayList<>();
    public List<Integer> bid = new ArrayList<>();
    public List<Integer> mcategorytree = new ArrayList<>();
    public String onlineproductcode;
    public String parsedenddate;
    public String description;
    public String enddate;
    public String offertype;
    public Boolean availableonline;
    @SerializedName("expire_days")
    public Integer expireDays;
    public String startdate;
    public Boolean isactive;
    public Boolean onsale;
    @SerializedName("couponimage")
    public FSImage couponImage;
    public Double price;
    public String displayregular;
    public FSImage retailerlogo;
    public Integer retailertype;
    public Integer order;
    public String rlogo;
    public String startat;
    @SerializedName("holiday_pick")
    public Boolean holidayPick;
    public String offerurl;
    public Boolean issponsored;
    public List<String> bname = new ArrayList<>();
    public String displayprice;
    public Long id;
    public Double regularprice;
    public String displaydiscount;
    public String title;
    public String type;
    public String pricetype;
    public Double discountpercent;
    public String rname;
    public String retailerurl;
    public String disclaimer;
    public String salestartat;
    public String retailerproductcode;
    public String offerclass;

    //Not a field from the API, used to add UI to a particular offer
    public boolean addUITag = false;

    /**
     * Passes enddate with the pattern yyyy-MM-dd'T'HH:mm:ss to FSDateUtils, and any ParseException
     * from it reaches the caller, who must handle it. The other date strings, such as endat and
     * saleendat, are not consulted.
     */
    public boolean isExpired() throws ParseException{
        return FSDateUtils.isDateExpired("yyyy-MM-dd'T'HH:mm:ss", getEnddate());
    }

    public Boolean getHolidayPick() {
        return holidayPick;
    }

    public Boolean getOnsale() {
        return onsale;
    }

    public String getRname() {
        return rname;
    }

    public Double getDiscountpercent() {
        return discountpercent;
    }

    /**
     * discountpercent is treated as a fraction: 0.256 becomes 25.6 and formats with no decimals as
     * "26% off". Null, NaN, infinite, zero or negative values return null, so the caller must
     * handle a missing label. Locale.US keeps the digits and the percent sign independent of the
     * device locale.
     */
    public String getDisplayDiscountPercent(){
        String discountText = null;
        if(discountpercent != null && !discountpercent.isNaN() && !discountpercent.isInfinite() && discountpercent > 0){
            double discount = discountpercent.doubleValue() * 100;
            discountText = String.format(Locale.US, "%.0f%% off", discount);
        }
        return discountText;
    }

    public FSImage getImage() {
        return image;
    }

    public String getEndat() {
        return endat;
    }

    public List<Integer> getOffergroup() {
        return offergroup;
    }

    public Long getRid() {
        return rid;
    }

    public Double getDiscountamount() {
        return discountamount;
    }

    public List<Integer> getCategorytree() {
        return categorytree;
    }

    public Long getId() {
        return id;
    }

    public List<FSCategory> getCategory() {
        return category;
    }

    public String getStartdate() {
        return startdate;
    }

    public Boolean getAvailableonline() {
        return availableonline;
    }

    public String getOfferurl() {
        return offerurl;
    }

    public String getSaleendat() {
        return saleendat;
    }

    public String getTitle() {
        return title;
    }

    public String getRetailerurl() {
        return retailerurl;
    }

    public String getSource() {
        return source;
    }

    public String getProducturl() {
        return producturl;
    }

    public FSCircularData getCirculardata() {
        return circulardata;
    }

    public String getType() {
        return type;
    }

    public Double getPrice() {
        return price;
    }

    public List<FSMasterCategory> getMcategory() {
        return mcategory;
    }

    public Integer getRetailertype() {
        return retailertype;
    }

    public Integer getExpireDays() {
        return expireDays;
    }

    public String getStartat() {
        return startat;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<Integer> getBid() {
        return bid;
    }

    public String getRetailerproductcode() {
        return retailerproductcode;
    }

    public Boolean getIssponsored() {
        return issponsored;
    }

    public Double getRegularprice() {
        return regularprice;
    }

    public String getDisplayregular() {
        return displayregular;
    }

    public String getOfferclass() {
        return offerclass;
    }

    public String getDisplayprice() {
        return displayprice;
    }

    public String getOffertype() {
        return offertype;
    }

    public String getPricetype() {
        return pricetype;
    }

    public List<Integer> getMcategorytree() {
        return mcategorytree;
    }

    public String getEnddate() {
        return enddate;
    }

    public String getSalestartat() {
        return salestartat;
    }

    public String getOnlineproductcode() {
        return onlineproductcode;
    }

    public List<String> getBname() {
        return bname;
    }

    public String getParsedenddate() {
        return parsedenddate;
    }

    public Integer getOrder() {
        return order;
    }

    public Boolean getIsactive() {
        return isactive;
    }

    public String getDisplaydiscount() {
        return displaydiscount;
    }

    /**
     * The only setter for an API field; it lets a caller replace the server's discount text, and
     * the new text is parcelled like any other field.
     */
    public void setDisplaydiscount(String discount) {
        this.displaydiscount = discount;
    }

    public String getRlogo() {
        return rlogo;
    }

    public FSImage getRetailerlogo() {
        return retailerlogo;
    }

    public String getDescription() {
        return description;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public FSImage getCouponImage() {
        return couponImage;
    }

    /**
     * Carried through parcelling as a plain int, so a flag set on one screen survives being passed
     * to another.
     */
    public boolean shouldAddUITag() {
        return addUITag;
    }

    public void setAddUITag(boolean addUITag) {
        this.addUITag = addUITag;
    }

    public class OfferUrlResults {
        @Expose
        private String url;

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Response shape shared by most OfferService calls; Gson fills results, holiday and metadata
     * from keys of those names, and getOffers exposes results.
     */
    public class FeaturedOfferResults {
        private FSHoliday holiday;
        private FSMetaData metadata;
        private ArrayList<FSOffer> results = new ArrayList<>();

        public FSHoliday getHoliday() {
            return holiday;
        }

        public ArrayList<FSOffer> getOffers() {
            return results;
        }

        public FSMetaData getMetaData() {
            return metadata;
        }
    }

    public interface OfferService {

        /**
         * Even the single-offer lookup returns FeaturedOfferResults, so its result is read from
         * getOffers like the list endpoints.
         */
        @GET("/api/v1/offers/{offerId}/details/")
        Call<FeaturedOfferResults> details(@Path("offerId") long offerId);

        /**
         * limit and offset page through results; for example, limit 20 with offset 40 asks for the
         * third page of twenty.
         */
        @GET("/api/v1/shoppingcenters/{mallId}/offers/")
        Call<FeaturedOfferResults> mallOffers(@Path("mallId") long mallId,
                                              @Query("limit") int limit,
                                              @Query("s") String sort,
                                              @Query("offset") int offset);

        /**
         * type is a boxed Integer, so passing null drops the offertype parameter entirely rather
         * than sending 0.
         */
        @GET("/api/v1/locations/{storeId}/offers/")
        Call<FeaturedOfferResults> storeOffers(@Path("storeId") long storeId,
                                               @Query("limit") int limit,
                                               @Query("offset") int offset,
                                               @Query("offertype") Integer type);

        // Featured offers
        @GET("/api/v1/offers/featurednearby/")
        Call<FeaturedOfferResults> featured(@Query("lat") String latitude,
                                            @Query("lon") String longitude,
                                            @Query("facets") String facets,
                                            @Query("limit") int limit,
                                            @Query("offset") int offset);

        // Search offers
        @GET("/api/v1/search/latlon/")
        Call<FeaturedOfferResults> searchOffers(@QueryMap Map<String, String> filterValues,
                                                @Query("facets") String facets,
                                                @Query("s") String sort,
                                                @Query("lat") String latitude,
                                                @Query("lon") String longitude,
                                                @Query("offset") int offset);

        // Similar market offers
        @GET("/api/v1/offers/{offerId}/mlt/")
        Call<FeaturedOfferResults> similarMarketOffers(@Path("offerId") long offerId,
                                                       @Query("mid") long marketId,
                                                       @Query("limit") int limit,
                                                       @Query("offset") int offset);

        /**
         * offerId is a boxed Long, so a null id is left out of the query; the returned
         * OfferUrlResults holds only the url.
         */
        @GET("/api/v1/offers/get_page_url/")
        Call<OfferUrlResults> offerUrl(@Query("offer_id") Long offerId,
                                       @Query("offer_title") String offerTitle,
                                       @Query("format") String format);

        // Similar offers for the current location
        @GET("/api/v1/offers/{offerId}/mltnearme/")
        Call<FeaturedOfferResults> similarLocationOffers(@Path("offerId") long offerId,
                                                         @Query("lat") String latitude,
                                                         @Query("lon") String longitude,
                                                         @Query("mid") long marketId,
                                                         @Query("limit") int limit,
                                                         @Query("offset") int offset);
    }

    @Transient
    private static OfferService mService;

    /**
     * Builds the authenticated service once, from the first context given; later calls return that
     * same instance and ignore their context argument.
     */
    public static OfferService getService(Context context) {
        if (mService == null) {
            mService = FSAPIService.getInstance(context).getOAuthService(OfferService.class);
        }
        return mService;
    }
}
