/*
 * Copies an FSStore into an Android Parcel and rebuilds it, field by field. Nested offer, image,
 * coords and retailer values go through their own static write and read methods, and all of them
 * share one IdentityCollection, so an object already handled in the same pass travels only as an
 * integer key. writeToParcel and CREATOR each start a fresh collection, while the static write and
 * read also serve callers that are already partway through a parcel. read must consume values in
 * exactly the order write emits them.
 */
package com.ixtalix.findnsave.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FSStore$$Parcelable implements Parcelable, ParcelWrapper<com.ixtalix.findnsave.models.FSStore> {

    private com.ixtalix.findnsave.models.FSStore store;

    public FSStore$$Parcelable(com.ixtalix.findnsave.models.FSStore store) {
        this.store = store;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each top-level write gets a new IdentityCollection, so identity keys mean something only
        // inside this one parcel.
        write(store, parcel, flags, new IdentityCollection());
    }

    public static void write(com.ixtalix.findnsave.models.FSStore store, Parcel parcel, int flags, IdentityCollection identityMap) {
        // The code treats -1 as "not yet written in this pass"; any other value is the key the
        // store was given earlier.
        int identity = identityMap.getKey(store);
        if (identity != -1) {
            // A repeated reference costs one int, for example a store reached twice is written in
            // full once and as a bare key the second time. read finds that key in its map and
            // returns the same instance, so shared references stay shared.
            parcel.writeInt(identity);
        } else {
            // The new key goes first so the reader knows the key before any fields arrive and can
            // register the object under it.
            parcel.writeInt(identityMap.put(store));
            parcel.writeString(store.country);
            // Booleans travel as 1 or 0, and read turns only 1 back into true.
            parcel.writeInt(store.featured ? 1 : 0);
            parcel.writeFloat(store.distance);
            parcel.writeString(store.city);
            parcel.writeInt(store.isMallStore ? 1 : 0);
            parcel.writeString(store.timezone);
            parcel.writeInt(store.geofenceenabled ? 1 : 0);
            // Nested objects reuse the same flags and identityMap, so an object reachable from
            // several fields is written in full only once.
            FSOffer$$Parcelable.write(store.featuredOffer, parcel, flags, identityMap);
            parcel.writeString(store.storeid);
            parcel.writeLong(store.retailerid);
            parcel.writeString(store.storelabel);
            parcel.writeInt(store.addUITag ? 1 : 0);
            FSImage$$Parcelable.write(store.circularimage, parcel, flags, identityMap);
            FSImage$$Parcelable.write(store.logo, parcel, flags, identityMap);
            parcel.writeLong(store.id);
            parcel.writeString(store.state);
            FSCoords$$Parcelable.write(store.coords, parcel, flags, identityMap);
            parcel.writeString(store.zip);
            parcel.writeString(store.retailername);
            parcel.writeString(store.address);
            FSRetailer$$Parcelable.write(store.retailer, parcel, flags, identityMap);
            parcel.writeLong(store.goodzeroffercount);
            parcel.writeLong(store.groceryserveroffercount);
            parcel.writeLong(store.offercount);
            parcel.writeInt(store.geofenceradiusmeters);
            parcel.writeLong(store.offersthisweek);
            parcel.writeLong(store.offersonsale);
            parcel.writeInt(store.retailertype);
            parcel.writeString(store.phone);
            parcel.writeLong(store.circularid);
            FSImage$$Parcelable.write(store.smalllogo, parcel, flags, identityMap);
            // This sequence is the wire format, so any field added or moved here has to be added
            // or moved at the same position in read.
            parcel.writeString(store.versionname);
        }
    }

    @Override
    public com.ixtalix.findnsave.models.FSStore getParcel() {
        return store;
    }

    /**
     * Android calls CREATOR to rebuild the wrapper from a parcel, and newArray to size typed
     * arrays of wrappers.
     */
    public static final Creator<FSStore$$Parcelable> CREATOR = new Creator<FSStore$$Parcelable>() {
        @Override
        public FSStore$$Parcelable createFromParcel(Parcel parcel) {
            return new FSStore$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public FSStore$$Parcelable[] newArray(int size) {
            return new FSStore$$Parcelable[size];
        }
    };

    /**
     * The first int is either a key already seen in this pass or a new key followed by the full
     * field list.
     */
    public static com.ixtalix.findnsave.models.FSStore read(Parcel parcel, IdentityCollection identityMap) {
        com.ixtalix.findnsave.models.FSStore store;
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A key that is still only reserved has no finished object to hand back, so
            // deserialization stops with ParcelerRuntimeException instead of returning a
            // placeholder.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            store = (com.ixtalix.findnsave.models.FSStore) identityMap.get(identity);
        } else {
            // The empty store is reserved and stored before its fields are read, so a nested
            // reader that meets a reference to it can already find it in the map.
            int reservation = identityMap.reserve();
            store = new com.ixtalix.findnsave.models.FSStore();
            identityMap.put(reservation, store);
            store.country = parcel.readString();
            // Any stored value other than 1, including 0, reads back as false.
            store.featured = parcel.readInt() == 1;
            store.distance = parcel.readFloat();
            store.city = parcel.readString();
            store.isMallStore = parcel.readInt() == 1;
            store.timezone = parcel.readString();
            store.geofenceenabled = parcel.readInt() == 1;
            store.featuredOffer = FSOffer$$Parcelable.read(parcel, identityMap);
            store.storeid = parcel.readString();
            store.retailerid = parcel.readLong();
            store.storelabel = parcel.readString();
            store.addUITag = parcel.readInt() == 1;
            store.circularimage = FSImage$$Parcelable.read(parcel, identityMap);
            store.logo = FSImage$$Parcelable.read(parcel, identityMap);
            store.id = parcel.readLong();
            store.state = parcel.readString();
            store.coords = FSCoords$$Parcelable.read(parcel, identityMap);
            store.zip = parcel.readString();
            store.retailername = parcel.readString();
            store.address = parcel.readString();
            store.retailer = FSRetailer$$Parcelable.read(parcel, identityMap);
            store.goodzeroffercount = parcel.readLong();
            store.groceryserveroffercount = parcel.readLong();
            store.offercount = parcel.readLong();
            store.geofenceradiusmeters = parcel.readInt();
            store.offersthisweek = parcel.readLong();
            store.offersonsale = parcel.readLong();
            store.retailertype = parcel.readInt();
            store.phone = parcel.readString();
            store.circularid = parcel.readLong();
            store.smalllogo = FSImage$$Parcelable.read(parcel, identityMap);
            store.versionname = parcel.readString();
            // The finished store is registered under the key read from the parcel, which the
            // earlier put made with the index from reserve().
            identityMap.put(identity, store);
        }
        return store;
    }
}
