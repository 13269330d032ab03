/*
 * Flattens an FSCircularData into a Parcel and rebuilds it through its four-argument constructor
 * instead of setters. writeToParcel and the CREATOR start a fresh IdentityCollection and delegate
 * to the static write and read, which record each instance so a repeated one is written as its key
 * alone. Three nullable Integers go behind a presence marker and the string list behind its size,
 * and read must take them in the order write emits them.
 */
package com.ixtalix.findnsave.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FSCircularData$$Parcelable
    implements Parcelable, ParcelWrapper<com.ixtalix.findnsave.models.FSCircularData>
{

    private com.ixtalix.findnsave.models.FSCircularData data;
    public final static Parcelable.Creator<FSCircularData$$Parcelable> CREATOR = new Parcelable.Creator<FSCircularData$$Parcelable>() {


        public FSCircularData$$Parcelable createFromParcel(Parcel parcel) {
            return new FSCircularData$$Parcelable(FSCircularData$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public FSCircularData$$Parcelable[] newArray(int size) {
            return new FSCircularData$$Parcelable[size] ;
        }

    }
    ;

    public FSCircularData$$Parcelable(com.ixtalix.findnsave.models.FSCircularData data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(data, parcel, flags, new IdentityCollection());
    }

    /**
     * Expects a non-null data object once it is new to identityMap; its key precedes its fields so
     * a later write of the same instance into this parcel emits only that key.
     */
    public static void write(com.ixtalix.findnsave.models.FSCircularData data, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap .getKey(data);
        if (identity != (- 1)) {
            // Already written once: only its identity key is stored
            parcel .writeInt(identity);
        } else {
            int newIdentity = identityMap .put(data);
            parcel .writeInt(newIdentity);
            // Nullable values are prefixed with -1 (null) or 1 (present)
            if (data .getPagesort() == null) {
                parcel .writeInt((- 1));
            } else {
                parcel .writeInt(1);
                // For example, pagesort 5 is written as 1 then 5, and a null pagesort as -1 alone.
                parcel .writeInt(data .getPagesort());
            }
            if (data .getCircularid() == null) {
                parcel .writeInt((- 1));
            } else {
                parcel .writeInt(1);
                parcel .writeInt(data .getCircularid());
            }
            if (data .getPagenumber() == null) {
                parcel .writeInt((- 1));
            } else {
                parcel .writeInt(1);
                parcel .writeInt(data .getPagenumber());
            }
            java.util.List<java.lang.String> versions = data .getVersions();
            if (versions == null) {
                parcel .writeInt((- 1));
            } else {
                // A null list writes -1; otherwise the size is followed by each string, so a list
                // of two strings writes 2 and then both strings, and null elements are handled by
                // writeString.
                parcel .writeInt(versions .size());
                for (java.lang.String version : versions) {
                    parcel .writeString(version);
                }
            }
        }
    }

    @Override
    public com.ixtalix.findnsave.models.FSCircularData getParcel() {
        return data;
    }

    /**
     * All values are read into locals first because the object can only be created once every
     * constructor argument is known.
     */
    public static com.ixtalix.findnsave.models.FSCircularData read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel .readInt();
        if (identityMap .containsKey(identity)) {
            // The instance is created only after its fields are read, so a key that is still just
            // reserved cannot be resolved and reading stops.
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.ixtalix.findnsave.models.FSCircularData) identityMap .get(identity));
        } else {
            // The slot is reserved here but stays empty until the constructor call below fills it.
            int reservation = identityMap .reserve();
            int pagesortMarker = parcel .readInt();
            java.lang.Integer pagesort;
            // Any negative marker means null; otherwise the value follows, so -1 yields null and
            // 1, 5 yields 5.
            if (pagesortMarker < 0) {
                pagesort = null;
            } else {
                pagesort = parcel .readInt();
            }
            int circularidMarker = parcel .readInt();
            java.lang.Integer circularid;
            if (circularidMarker < 0) {
                circularid = null;
            } else {
                circularid = parcel .readInt();
            }
            int pagenumberMarker = parcel .readInt();
            java.lang.Integer pagenumber;
            if (pagenumberMarker < 0) {
                pagenumber = null;
            } else {
                pagenumber = parcel .readInt();
            }
            int versionsSize = parcel .readInt();
            java.util.ArrayList<java.lang.String> versions;
            // A negative size restores null and zero an empty list, keeping the two apart;
            // otherwise the list is presized to the count.
            if (versionsSize < 0) {
                versions = null;
            } else {
                versions = new java.util.ArrayList<java.lang.String>((versionsSize));
                for (int i = 0; (i <versionsSize); i ++) {
                    versions .add(parcel .readString());
                }
            }
            // The read values go straight into the constructor, so the versions list built here,
            // null included, becomes the object's own list.
            com.ixtalix.findnsave.models.FSCircularData data = new com.ixtalix.findnsave.models.FSCircularData(pagesort, circularid, pagenumber, versions);
            identityMap .put(reservation, data);
            // Filling both the reserved slot and the written key lets any later back reference in
            // this parcel return this same instance.
            identityMap .put(identity, data);
            return data;
        }
    }

}
