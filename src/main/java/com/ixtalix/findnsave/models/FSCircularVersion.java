package com.ixtalix.findnsave.models;

import org.parceler.Parcel;

/**
 * An entry of a circular's version list (JSON objects under "versions"). The app reads none of
 * its values, so it keeps none. Parceler writes it through FSCircularVersion$$Parcelable.
 */
@Parcel
public class FSCircularVersion {
}
