package com.ixtalix.findnsave.models;

import org.parceler.Parcel;

/**
 * An entry of a circular's location list (JSON objects under "locations"). The app reads none of
 * its values, so it keeps none. Parceler writes it through FSRetailerLocation$$Parcelable.
 */
@Parcel
public class FSRetailerLocation {
}
