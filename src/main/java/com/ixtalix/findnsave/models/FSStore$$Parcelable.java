package com.ixtalix.findnsave.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Field order in write and read must match exactly; adding, removing or moving a field on one side
 * only shifts every later value and corrupts the parcel.
 */
public class FSStore$$Parcelable implements Parcelable, ParcelWrapper<com.ixtalix.findnsave.models.FSStore> {

    private com.ixtalix.findnsave.models.FSStore store;

    public FSStore$$Parcelable(com.ixtalix.findnsave.models.FSStore store$$2) {
        store = store$$2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags$$0) {
        write(store, parcel$$0, flags$$0, new IdentityCollection());
    }

    /**
     * The first time an instance appears it gets a new identity number followed by its fields; if
     * it appears again in the same parcel only that number is written, so shared references and
     * cycles are stored once.
     */
    public static void write(com.ixtalix.findnsave.models.FSStore store$$1, Parcel parcel$$1, int flags$$1, IdentityCollection identityMap$$1) {
        int identity$$1 = identityMap$$1.getKey(store$$1);
        if (identity$$1 != -1) {
            parcel$$1.writeInt(identity$$1);
        } else {
            parcel$$1.writeInt(identityMap$$1.put(store$$1));
            parcel$$1.writeString(store$$1.country);
            // Booleans go in as ints 1 or 0; read turns them back by comparing with 1.
            parcel$$1.writeInt(store$$1.featured ? 1 : 0);
            parcel$$1.writeFloat(store$$1.distance);
            parcel$$1.writeString(store$$1.city);
            parcel$$1.writeInt(store$$1.isMallStore ? 1 : 0);
            parcel$$1.writeString(store$$1.timezone);
            parcel$$1.writeInt(store$$1.geofenceenabled ? 1 : 0);
            // Nested objects are written inline through their own wrappers and share this identity
            // map, so an object reachable twice keeps one identity.
            FSOffer$$Parcelable.write(store$$1.featuredOffer, parcel$$1, flags$$1, identityMap$$1);
            parcel$$1.writeString(store$$1.storeid);
            parcel$$1.writeLong(store$$1.retailerid);
            parcel$$1.writeString(store$$1.storelabel);
            parcel$$1.writeInt(store$$1.addUITag ? 1 : 0);
            FSImage$$Parcelable.write(store$$1.circularimage, parcel$$1, flags$$1, identityMap$$1);
            FSImage$$Parcelable.write(store$$1.logo, parcel$$1, flags$$1, identityMap$$1);
            parcel$$1.writeLong(store$$1.id);
            parcel$$1.writeString(store$$1.state);
            FSCoords$$Parcelable.write(store$$1.coords, parcel$$1, flags$$1, identityMap$$1);
            parcel$$1.writeString(store$$1.zip);
            parcel$$1.writeString(store$$1.retailername);
            parcel$$1.writeString(store$$1.address);
            FSRetailer$$Parcelable.write(store$$1.retailer, parcel$$1, flags$$1, identityMap$$1);
            parcel$$1.writeLong(store$$1.goodzeroffercount);
            parcel$$1.writeLong(store$$1.groceryserveroffercount);
            parcel$$1.writeLong(store$$1.offercount);
            parcel$$1.writeInt(store$$1.geofenceradiusmeters);
            parcel$$1.writeLong(store$$1.offersthisweek);
            parcel$$1.writeLong(store$$1.offersonsale);
            parcel$$1.writeInt(store$$1.retailertype);
            parcel$$1.writeString(store$$1.phone);
            parcel$$1.writeLong(store$$1.circularid);
            FSImage$$Parcelable.write(store$$1.smalllogo, parcel$$1, flags$$1, identityMap$$1);
            parcel$$1.writeString(store$$1.versionname);
        }
    }

    @Override
    public com.ixtalix.findnsave.models.FSStore getParcel() {
        return store;
    }

    public static final Creator<FSStore$$Parcelable> CREATOR = new Creator<FSStore$$Parcelable>() {
        @Override
        public FSStore$$Parcelable createFromParcel(Parcel parcel$$3) {
            // Every top-level read starts with a new identity map, matching the new map used in
            // writeToParcel.
            return new FSStore$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public FSStore$$Parcelable[] newArray(int size) {
            return new FSStore$$Parcelable[size];
        }
    };

    public static com.ixtalix.findnsave.models.FSStore read(Parcel parcel$$4, IdentityCollection identityMap$$2) {
        com.ixtalix.findnsave.models.FSStore store$$0;
        int identity$$2 = parcel$$4.readInt();
        // A known identity means this instance was already read earlier in this parcel, so the
        // same object is returned instead of a copy.
        if (identityMap$$2.containsKey(identity$$2)) {
            // A reserved but unfilled slot means construction is still in progress for that
            // identity.
            if (identityMap$$2.isReserved(identity$$2)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            store$$0 = (com.ixtalix.findnsave.models.FSStore) identityMap$$2.get(identity$$2);
        } else {
            int reservation$$2 = identityMap$$2.reserve();
            store$$0 = new com.ixtalix.findnsave.models.FSStore();
            // The empty store is registered before its fields are read so nested objects that
            // point back to it resolve to this instance.
            identityMap$$2.put(reservation$$2, store$$0);
            store$$0.country = parcel$$4.readString();
            store$$0.featured = parcel$$4.readInt() == 1;
            store$$0.distance = parcel$$4.readFloat();
            store$$0.city = parcel$$4.readString();
            store$$0.isMallStore = parcel$$4.readInt() == 1;
            store$$0.timezone = parcel$$4.readString();
            store$$0.geofenceenabled = parcel$$4.readInt() == 1;
            FSOffer fsOffer$$0 = FSOffer$$Parcelable.read(parcel$$4, identityMap$$2);
            store$$0.featuredOffer = fsOffer$$0;
            store$$0.storeid = parcel$$4.readString();
            store$$0.retailerid = parcel$$4.readLong();
            store$$0.storelabel = parcel$$4.readString();
            store$$0.addUITag = parcel$$4.readInt() == 1;
            FSImage fsImage$$0 = FSImage$$Parcelable.read(parcel$$4, identityMap$$2);
            store$$0.circularimage = fsImage$$0;
            FSImage fsImage$$1 = FSImage$$Parcelable.read(parcel$$4, identityMap$$2);
            store$$0.logo = fsImage$$1;
            store$$0.id = parcel$$4.readLong();
            store$$0.state = parcel$$4.readString();
            FSCoords fsCoords$$0 = FSCoords$$Parcelable.read(parcel$$4, identityMap$$2);
            store$$0.coords = fsCoords$$0;
            store$$0.zip = parcel$$4.readString();
            store$$0.retailername = parcel$$4.readString();
            store$$0.address = parcel$$4.readString();
            FSRetailer fsRetailer$$0 = FSRetailer$$Parcelable.read(parcel$$4, identityMap$$2);
            store$$0.retailer = fsRetailer$$0;
            store$$0.goodzeroffercount = parcel$$4.readLong();
            store$$0.groceryserveroffercount = parcel$$4.readLong();
            store$$0.offercount = parcel$$4.readLong();
            store$$0.geofenceradiusmeters = parcel$$4.readInt();
            store$$0.offersthisweek = parcel$$4.readLong();
            store$$0.offersonsale = parcel$$4.readLong();
            store$$0.retailertype = parcel$$4.readInt();
            store$$0.phone = parcel$$4.readString();
            store$$0.circularid = parcel$$4.readLong();
            FSImage fsImage$$2 = FSImage$$Parcelable.read(parcel$$4, identityMap$$2);
            store$$0.smalllogo = fsImage$$2;
            store$$0.versionname = parcel$$4.readString();
            // Puts the finished store under the identity number from the parcel so later
            // back-references to that number find it.
            identityMap$$2.put(identity$$2, store$$0);
        }
        return store$$0;
    }
}
