/*
 * Gson model for one offer on a shopping list; each field maps a JSON key through SerializedName
 * and has a read-only getter. Besides the plain getters, getIdFromResourceUri takes the record's
 * own ID from the resource URI, and isExpired checks the expiration string through FSDateUtils.
 * FSShoppingListResults wraps the objects array of a list response.
 */
package com.ixtalix.findnsave.models;

import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixtalix.findnsave.utils.FSDateUtils;

import java.text.ParseException;
import java.util.ArrayList;

// Model for an offer entry in a shopping list.
public class FSShoppingListOffer {

    public class FSShoppingListResults {
        @Expose
        private ArrayList<FSShoppingListOffer> objects = new ArrayList<>();
        public ArrayList<FSShoppingListOffer> getListOffers() {return objects;}
    }

    @SerializedName("brandid")
    private long brandId;
    public long getBrandId() {return brandId;}

    @SerializedName("brandname")
    private String brandName;
    public String getBrandName() {return brandName;}

    @SerializedName("categoryid")
    private long categoryId;
    public long getCategoryId() {return categoryId;}

    @SerializedName("categoryname")
    private String categoryName;
    public String getCategoryName() {return categoryName;}

    /**
     * created, expiration and last_modified are kept as raw strings; only expiration is parsed
     * here, and only inside isExpired.
     */
    @SerializedName("created")
    private String created;
    public String getCreated() {return created;}

    @SerializedName("displayprice")
    private String displayPrice;
    public String getDisplayPrice() {return displayPrice;}

    @SerializedName("displayregular")
    private String displayRegular;
    public String getDisplayRegular() {return displayRegular;}

    @SerializedName("done")
    private boolean done;
    public boolean isDone() {return done;}

    @SerializedName("expiration")
    private String expiration;
    public String getExpiration() {return expiration;}

    @SerializedName("imageurl")
    private String imageUrl;
    public String getImageUrl() {return imageUrl;}

    @SerializedName("last_modified")
    private String lastModified;
    public String getLastModified() {return lastModified;}

    @SerializedName("marketid")
    private String marketId;
    public String getMarketId() {return marketId;}

    @SerializedName("offerid")
    private String offerId;
    public String getOfferId() {return offerId;}

    /**
     * price and regularprice stay strings as received, next to the display fields, so no
     * arithmetic is done on them in this class.
     */
    @SerializedName("price")
    private String price;
    public String getPrice() {return price;}

    @SerializedName("regularprice")
    private String regularPrice;
    public String getRegularPrice() {return regularPrice;}

    @SerializedName("resource_uri")
    private String resourceUri;
    public String getResourceUri() {return resourceUri;}
    // Return the ID from resourceUri (Instead of the offer ID)
    public String getIdFromResourceUri() {
        // The last path segment is the record's own ID, which differs from offerId; for a resource
        // URI such as "/offers/42/" it gives "42", since Android's Uri leaves out the empty
        // segment after the trailing slash.
        Uri uri = Uri.parse(resourceUri);
        String id = uri.getLastPathSegment(); // last path segment of the resource URI
        return id;
    }

    @SerializedName("retailerid")
    private long retailerId;
    public long getRetailerId() {return retailerId;}

    @SerializedName("retailername")
    private String retailerName;
    public String getRetailerName() {return retailerName;}

    @SerializedName("title")
    private String title;
    public String getTitle() {return title;}

    @SerializedName("tags")
    private ArrayList<String> tags;
    public ArrayList<String> getTags() {return tags;}

    public boolean isExpired() throws ParseException {
        // The pattern expects a 'T' between date and time and has no time zone part; a
        // ParseException from FSDateUtils goes straight up to the caller, as the method declares.
        return FSDateUtils.isDateExpired("yyyy-MM-dd'T'HH:mm:ss", expiration);
    }

}
