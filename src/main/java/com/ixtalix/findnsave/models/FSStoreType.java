package com.ixtalix.findnsave.models;

import org.parceler.Parcel;

/**
 * A type of store a retailer runs. Parceler writes it through FSStoreType$$Parcelable.
 */
@Parcel
public class FSStoreType {
    protected String name;

    /**
     * The name, which analytics reports as the item category.
     */
    @Override
    public String toString() {
        return name;
    }
}
