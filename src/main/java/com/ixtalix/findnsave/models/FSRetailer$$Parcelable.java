package com.ixtalix.findnsave.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for FSRetailer. write and read must handle fields in exactly the same order
 * and with the same types; any field added to FSRetailer has to be added to both at the same
 * position.
 */
public class FSRetailer$$Parcelable implements Parcelable, ParcelWrapper<com.ixtalix.findnsave.models.FSRetailer> {

    private com.ixtalix.findnsave.models.FSRetailer retailer$$10;

    public FSRetailer$$Parcelable(com.ixtalix.findnsave.models.FSRetailer retailer$$11) {
        retailer$$10 = retailer$$11;
    }

    @Override
    public void writeToParcel(Parcel parcel$$12, int flags) {
        write(retailer$$10, parcel$$12, flags, new IdentityCollection());
    }

    /**
     * The first int is an identity key. An instance already written in this pass is written as its
     * key only, so shared or cyclic references are written once and rebuilt as the same object.
     */
    public static void write(com.ixtalix.findnsave.models.FSRetailer retailer$$13, Parcel parcel$$14, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(retailer$$13);
        if (identity$$0 != -1) {
            parcel$$14.writeInt(identity$$0);
        } else {
            parcel$$14.writeInt(identityMap$$0.put(retailer$$13));
            // A null list is written as size -1 and an empty list as 0, so read can restore null
            // and empty separately.
            if (retailer$$13.storeTypes == null) {
                parcel$$14.writeInt(-1);
            } else {
                parcel$$14.writeInt(retailer$$13.storeTypes.size());
                Iterator storeTypeIterator = retailer$$13.storeTypes.iterator();

                while (storeTypeIterator.hasNext()) {
                    FSStoreType object$$1 = (FSStoreType) storeTypeIterator.next();
                    FSStoreType$$Parcelable.write(object$$1, parcel$$14, flags$$0, identityMap$$0);
                }
            }

            if (retailer$$13.circulartiles == null) {
                parcel$$14.writeInt(-1);
            } else {
                parcel$$14.writeInt(retailer$$13.circulartiles.size());
                Iterator circularIterator = retailer$$13.circulartiles.iterator();

                while (circularIterator.hasNext()) {
                    FSCircular object$$2 = (FSCircular) circularIterator.next();
                    FSCircular$$Parcelable.write(object$$2, parcel$$14, flags$$0, identityMap$$0);
                }
            }

            // The image writer is handed the field even when it is null; null handling is left to
            // FSImage$$Parcelable.
            FSImage$$Parcelable.write(retailer$$13.backgroundimage, parcel$$14, flags$$0, identityMap$$0);
            parcel$$14.writeInt(retailer$$13.offerCount);
            parcel$$14.writeString(retailer$$13.linklabel);
            parcel$$14.writeString(retailer$$13.shortname);
            parcel$$14.writeLong(retailer$$13.publisherid);
            parcel$$14.writeInt(retailer$$13.tier);
            parcel$$14.writeInt(retailer$$13.retailertype);
            parcel$$14.writeString(retailer$$13.youtubeuser);
            parcel$$14.writeString(retailer$$13.name);
            FSImage$$Parcelable.write(retailer$$13.smalllogo, parcel$$14, flags$$0, identityMap$$0);
            FSImage$$Parcelable.write(retailer$$13.logo, parcel$$14, flags$$0, identityMap$$0);
            parcel$$14.writeLong(retailer$$13.id);
            parcel$$14.writeString(retailer$$13.linkurl);
            parcel$$14.writeInt(retailer$$13.order);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.ixtalix.findnsave.models.FSRetailer getParcel() {
        return retailer$$10;
    }

    /**
     * Reverse of write. A key already in the map returns the instance built earlier instead of
     * reading fields again.
     */
    public static com.ixtalix.findnsave.models.FSRetailer read(Parcel parcel$$17, IdentityCollection identityMap$$1) {
        com.ixtalix.findnsave.models.FSRetailer retailer$$12;
        int identity$$1 = parcel$$17.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            // A reserved key means an instance is still being built while it is referenced again,
            // which this format cannot rebuild, so reading stops.
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            retailer$$12 = (com.ixtalix.findnsave.models.FSRetailer) identityMap$$1.get(identity$$1);
        } else {
            // A slot is reserved and the empty retailer is stored before its fields are read, so
            // nested objects that point back to it get this same instance.
            int reserve$$45 = identityMap$$1.reserve();
            FSRetailer retailer$$13 = new FSRetailer();
            identityMap$$1.put(reserve$$45, retailer$$13);
            int int$$3 = parcel$$17.readInt();
            ArrayList arrayList$$1;
            // Any negative size, -1 in practice, restores a null list rather than an empty one.
            if (int$$3 < 0) {
                arrayList$$1 = null;
            } else {
                arrayList$$1 = new ArrayList(int$$3);

                for (int i$$43 = 0; i$$43 < int$$3; ++i$$43) {
                    com.ixtalix.findnsave.models.FSStoreType storetype$$1 = FSStoreType$$Parcelable.read(parcel$$17, identityMap$$1);
                    arrayList$$1.add(storetype$$1);
                }
            }

            retailer$$13.storeTypes = arrayList$$1;
            int int$$4 = parcel$$17.readInt();
            ArrayList arrayList$$2;
            if (int$$4 < 0) {
                arrayList$$2 = null;
            } else {
                arrayList$$2 = new ArrayList(int$$4);

                for (int i$$44 = 0; i$$44 < int$$4; ++i$$44) {
                    com.ixtalix.findnsave.models.FSCircular fscircular$$1 = FSCircular$$Parcelable.read(parcel$$17, identityMap$$1);
                    arrayList$$2.add(fscircular$$1);
                }
            }

            retailer$$13.circulartiles = arrayList$$2;
            com.ixtalix.findnsave.models.FSImage image$$15 = FSImage$$Parcelable.read(parcel$$17, identityMap$$1);
            retailer$$13.backgroundimage = image$$15;
            retailer$$13.offerCount = parcel$$17.readInt();
            retailer$$13.linklabel = parcel$$17.readString();
            retailer$$13.shortname = parcel$$17.readString();
            retailer$$13.publisherid = parcel$$17.readLong();
            retailer$$13.tier = parcel$$17.readInt();
            retailer$$13.retailertype = parcel$$17.readInt();
            retailer$$13.youtubeuser = parcel$$17.readString();
            retailer$$13.name = parcel$$17.readString();
            com.ixtalix.findnsave.models.FSImage image$$16 = FSImage$$Parcelable.read(parcel$$17, identityMap$$1);
            retailer$$13.smalllogo = image$$16;
            com.ixtalix.findnsave.models.FSImage image$$17 = FSImage$$Parcelable.read(parcel$$17, identityMap$$1);
            retailer$$13.logo = image$$17;
            retailer$$13.id = parcel$$17.readLong();
            retailer$$13.linkurl = parcel$$17.readString();
            retailer$$13.order = parcel$$17.readInt();
            retailer$$12 = retailer$$13;
            // Also stored under the identity read from the parcel, so later back-references to
            // that key find this instance.
            identityMap$$1.put(identity$$1, retailer$$12);
        }

        return retailer$$12;
    }

    /**
     * Every createFromParcel starts a new identity map, so shared references are kept only within
     * a single parcel.
     */
    public static final Creator<FSRetailer$$Parcelable> CREATOR = new Creator() {
        public FSRetailer$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new FSRetailer$$Parcelable(FSRetailer$$Parcelable.read(parcel$$0, new IdentityCollection()));
        }

        public FSRetailer$$Parcelable[] newArray(int size) {
            return new FSRetailer$$Parcelable[size];
        }
    };
}
