package com.ixtalix.findnsave.models;

import org.parceler.Parcel;

/**
 * A category of an offer. Parceler writes it through FSCategory$$Parcelable.
 */
@Parcel
public class FSCategory {
    protected String name;

    /**
     * The name, which analytics reports as the item category.
     */
    @Override
    public String toString() {
        return name;
    }
}
