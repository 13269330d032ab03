/*
 * Holds one favorite-retailer record from JSON: retailer id, followed and skipped flags, and a
 * location id that Gson fills from the "follow_location_id" key, while the other fields use their
 * own names as keys.
 */
package com.ixtalix.findnsave.models;

import com.google.gson.annotations.SerializedName;

/**
 * Representation of a JSON result for a favorite
 */
public class FSFavRetailer {
    Long retailerId;

    boolean followed;
    boolean skipped;

    @SerializedName("follow_location_id")
    Long locationId;

    /**
     * Takes a primitive long, so this setter never stores null.
     */
    public void setRetailerId(long retailerId) {
        this.retailerId = retailerId;
    }

    public Long getRetailerId() {
        return retailerId;
    }

    public Long getLocationId() {
        return locationId;
    }

    public boolean isSkipped() {
        return skipped;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
