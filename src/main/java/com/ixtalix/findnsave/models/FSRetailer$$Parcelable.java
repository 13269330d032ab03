/*
 * Lets an FSRetailer travel through an Android Parcel by writing and reading its fields in one
 * fixed order, with nested store types, circulars and images handled by their own Parceler
 * wrappers. Both directions share an IdentityCollection so that an object met twice within one
 * parcel is written once and comes back as one shared instance. write gives each new retailer an
 * identity int and emits it ahead of the fields; read uses that int to return a known instance or
 * to build and register a new one before reading its children. writeToParcel and CREATOR each
 * begin with a fresh IdentityCollection, so identities only have meaning inside a single parcel.
 */
package com.ixtalix.findnsave.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FSRetailer$$Parcelable implements Parcelable, ParcelWrapper<com.ixtalix.findnsave.models.FSRetailer> {

    private com.ixtalix.findnsave.models.FSRetailer retailer;

    public FSRetailer$$Parcelable(com.ixtalix.findnsave.models.FSRetailer retailer) {
        this.retailer = retailer;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new IdentityCollection per top-level write keeps identity numbers local to this
        // parcel, matching the fresh map that CREATOR hands to read.
        write(retailer, parcel, flags, new IdentityCollection());
    }

    public static void write(com.ixtalix.findnsave.models.FSRetailer retailer, Parcel parcel, int flags, IdentityCollection identityMap) {
        // The code treats -1 as "not yet written in this parcel"; any other value is the identity
        // assigned when the instance was first written.
        int identity = identityMap.getKey(retailer);
        if (identity != -1) {
            // Back reference: only the identity is written and no fields, so read must find this
            // identity already in its map.
            parcel.writeInt(identity);
        } else {
            // put assigns the new identity and it is written first, because read takes its first
            // int as the key for the object that follows.
            parcel.writeInt(identityMap.put(retailer));
            if (retailer.storeTypes == null) {
                // A size of -1 marks a null list, while an empty list writes 0; read turns any
                // negative size back into null.
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(retailer.storeTypes.size());
                Iterator<FSStoreType> storeTypeIterator = retailer.storeTypes.iterator();

                while (storeTypeIterator.hasNext()) {
                    FSStoreType storeType = storeTypeIterator.next();
                    FSStoreType$$Parcelable.write(storeType, parcel, flags, identityMap);
                }
            }

            if (retailer.circulartiles == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(retailer.circulartiles.size());
                Iterator<FSCircular> circularIterator = retailer.circulartiles.iterator();

                while (circularIterator.hasNext()) {
                    FSCircular circular = circularIterator.next();
                    FSCircular$$Parcelable.write(circular, parcel, flags, identityMap);
                }
            }

            // Images share the same identityMap, so the same FSImage object held in both logo and
            // smalllogo is written in full once and then as a back reference.
            FSImage$$Parcelable.write(retailer.backgroundimage, parcel, flags, identityMap);
            // Parcel values carry no names, so the order of these scalar writes must match the
            // reads at the end of read exactly; swapping two of them would put values into the
            // wrong fields.
            parcel.writeInt(retailer.offerCount);
            parcel.writeString(retailer.linklabel);
            parcel.writeString(retailer.shortname);
            parcel.writeLong(retailer.publisherid);
            parcel.writeInt(retailer.tier);
            parcel.writeInt(retailer.retailertype);
            parcel.writeString(retailer.youtubeuser);
            parcel.writeString(retailer.name);
            FSImage$$Parcelable.write(retailer.smalllogo, parcel, flags, identityMap);
            FSImage$$Parcelable.write(retailer.logo, parcel, flags, identityMap);
            parcel.writeLong(retailer.id);
            parcel.writeString(retailer.linkurl);
            parcel.writeInt(retailer.order);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.ixtalix.findnsave.models.FSRetailer getParcel() {
        return retailer;
    }

    public static com.ixtalix.findnsave.models.FSRetailer read(Parcel parcel, IdentityCollection identityMap) {
        com.ixtalix.findnsave.models.FSRetailer retailer;
        int identity = parcel.readInt();
        // The identity was seen earlier in this parcel, so the stored instance is reused rather
        // than read again.
        if (identityMap.containsKey(identity)) {
            // A reserved slot that has no instance yet means the object is being read while still
            // unfinished, so reading stops with an exception instead of returning a partial
            // object.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            retailer = (com.ixtalix.findnsave.models.FSRetailer) identityMap.get(identity);
        } else {
            int reservation = identityMap.reserve();
            retailer = new FSRetailer();
            // The new retailer is registered before its children are read, so a nested object that
            // refers back to this retailer gets this same instance.
            identityMap.put(reservation, retailer);
            int storeTypesSize = parcel.readInt();
            ArrayList<FSStoreType> storeTypes;
            // Any negative size restores a null list; a size of 0 gives an empty list.
            if (storeTypesSize < 0) {
                storeTypes = null;
            } else {
                storeTypes = new ArrayList<FSStoreType>(storeTypesSize);

                for (int i = 0; i < storeTypesSize; ++i) {
                    storeTypes.add(FSStoreType$$Parcelable.read(parcel, identityMap));
                }
            }

            retailer.storeTypes = storeTypes;
            int circulartilesSize = parcel.readInt();
            ArrayList<FSCircular> circulartiles;
            if (circulartilesSize < 0) {
                circulartiles = null;
            } else {
                circulartiles = new ArrayList<FSCircular>(circulartilesSize);

                for (int i = 0; i < circulartilesSize; ++i) {
                    circulartiles.add(FSCircular$$Parcelable.read(parcel, identityMap));
                }
            }

            retailer.circulartiles = circulartiles;
            retailer.backgroundimage = FSImage$$Parcelable.read(parcel, identityMap);
            retailer.offerCount = parcel.readInt();
            retailer.linklabel = parcel.readString();
            retailer.shortname = parcel.readString();
            retailer.publisherid = parcel.readLong();
            retailer.tier = parcel.readInt();
            retailer.retailertype = parcel.readInt();
            retailer.youtubeuser = parcel.readString();
            retailer.name = parcel.readString();
            retailer.smalllogo = FSImage$$Parcelable.read(parcel, identityMap);
            retailer.logo = FSImage$$Parcelable.read(parcel, identityMap);
            retailer.id = parcel.readLong();
            retailer.linkurl = parcel.readString();
            retailer.order = parcel.readInt();
            // Maps the identity that write emitted to the finished instance, so later back
            // references in this parcel resolve to it.
            identityMap.put(identity, retailer);
        }

        return retailer;
    }

    public static final Creator<FSRetailer$$Parcelable> CREATOR = new Creator<FSRetailer$$Parcelable>() {
        public FSRetailer$$Parcelable createFromParcel(Parcel parcel) {
            // Each unparcel starts with an empty map, so identities from another parcel can never
            // match.
            return new FSRetailer$$Parcelable(FSRetailer$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public FSRetailer$$Parcelable[] newArray(int size) {
            return new FSRetailer$$Parcelable[size];
        }
    };
}
