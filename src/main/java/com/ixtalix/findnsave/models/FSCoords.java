package com.ixtalix.findnsave.models;

import org.parceler.Parcel;

/**
 * Latitude and longitude of a store or a looked-up location, in degrees. Parceler writes it
 * through FSCoords$$Parcelable.
 */
@Parcel
public class FSCoords {
    protected double lat;
    protected double lon;

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
