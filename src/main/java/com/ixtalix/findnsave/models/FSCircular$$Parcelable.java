/*
 * Flattens an FSCircular into an Android Parcel and rebuilds it, keeping shared instances shared.
 * writeToParcel and the CREATOR each start a fresh IdentityCollection, then hand off to the static
 * write and read methods. Nested page, version and retailer location writers and readers reuse
 * that same collection, so an object met twice is written once and afterwards referred to by its
 * key. Nullable boxed values go out behind a presence marker and lists behind their size, and read
 * must consume everything in exactly the order write produces it.
 */
package com.ixtalix.findnsave.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps one FSCircular so it can be passed wherever Android expects a Parcelable; getParcel hands
 * the wrapped instance back on the receiving side.
 */
public class FSCircular$$Parcelable
    implements Parcelable, ParcelWrapper<com.ixtalix.findnsave.models.FSCircular>
{

    private com.ixtalix.findnsave.models.FSCircular circular;
    /**
     * Android looks this static field up by name to rebuild the wrapper, and each createFromParcel
     * call starts with an empty IdentityCollection, so keys from one parcel never carry into
     * another.
     */
    public final static Parcelable.Creator<FSCircular$$Parcelable> CREATOR = new Parcelable.Creator<FSCircular$$Parcelable>() {


        public FSCircular$$Parcelable createFromParcel(Parcel parcel) {
            return new FSCircular$$Parcelable(FSCircular$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public FSCircular$$Parcelable[] newArray(int size) {
            return new FSCircular$$Parcelable[size] ;
        }

    }
    ;

    public FSCircular$$Parcelable(com.ixtalix.findnsave.models.FSCircular circular) {
        this.circular = circular;
    }

    @Override
    public int describeContents() {
        // Returning 0 reports that the written data holds no file descriptors or other special
        // objects.
        return  0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(circular, parcel, flags, new IdentityCollection());
    }

    /**
     * Appends one circular record at the parcel's current position; callers embedding a circular
     * in a larger graph pass their own identityMap so repeated references collapse to a key.
     * Expects a non-null circular, since its getters are called as soon as it is new to
     * identityMap.
     */
    public static void write(com.ixtalix.findnsave.models.FSCircular circular, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap .getKey(circular);
        // getKey yields -1 for an instance not yet recorded in identityMap.
        if (identity != (- 1)) {
            // Already written once: only its identity key is stored
            parcel .writeInt(identity);
        } else {
            // The key is recorded before any field is written, so nested writes sharing
            // identityMap already find this circular and emit only its key for it.
            int newIdentity = identityMap .put(circular);
            parcel .writeInt(newIdentity);
            // These four strings go first with no marker, since Parcel.writeString records null
            // itself.
            parcel .writeString(circular .getLabelstartat());
            parcel .writeString(circular .getOnlineendat());
            parcel .writeString(circular .getOnlinestartat());
            parcel .writeString(circular .getSource());
            // Nullable values are prefixed with -1 (null) or 1 (present)
            if (circular .getRetailerid() == null) {
                parcel .writeInt((- 1));
            } else {
                parcel .writeInt(1);
                // For example, retailerid 42 goes out as the int 1 followed by the long 42, while
                // a null retailerid leaves only -1.
                parcel .writeLong(circular .getRetailerid());
            }
            parcel .writeString(circular .getTitle());
            parcel .writeString(circular .getValidstartat());
            parcel .writeString(circular .getValidendat());
            if (circular .getAdvertiserid() == null) {
                parcel .writeInt((- 1));
            } else {
                parcel .writeInt(1);
                parcel .writeInt(circular .getAdvertiserid());
            }
            parcel .writeString(circular .getAdvertisername());
            if (circular .getIsfeatured() == null) {
                parcel .writeInt((- 1));
            } else {
                parcel .writeInt(1);
                // A present Boolean becomes a second int, so true is written as 1, 1 and false as
                // 1, 0.
                parcel .writeInt(((circular .getIsfeatured())?1 : 0));
            }
            java.util.List<com.ixtalix.findnsave.models.FSCircularPage> pages = circular .getPages();
            if (pages == null) {
                parcel .writeInt((- 1));
            } else {
                // A list carries its size instead of a presence marker: null writes -1, an empty
                // list writes 0 and nothing more, and three pages write 3 followed by three page
                // records.
                parcel .writeInt(pages .size());
                for (com.ixtalix.findnsave.models.FSCircularPage page : pages) {
                    // Each page goes through its own writer with the same identityMap, so a page
                    // also reachable elsewhere in the graph is written in full only once.
                    FSCircularPage$$Parcelable.write(page, parcel, flags, identityMap);
                }
            }
            if (circular .getExpired() == null) {
                parcel .writeInt((- 1));
            } else {
                parcel .writeInt(1);
                parcel .writeInt(((circular .getExpired())?1 : 0));
            }
            java.util.List<com.ixtalix.findnsave.models.FSCircularVersion> versions = circular .getVersions();
            if (versions == null) {
                parcel .writeInt((- 1));
            } else {
                parcel .writeInt(versions .size());
                for (com.ixtalix.findnsave.models.FSCircularVersion version : versions) {
                    FSCircularVersion$$Parcelable.write(version, parcel, flags, identityMap);
                }
            }
            if (circular .getCircularid() == null) {
                parcel .writeInt((- 1));
            } else {
                parcel .writeInt(1);
                parcel .writeLong(circular .getCircularid());
            }
            if (circular .getPublisher() == null) {
                parcel .writeInt((- 1));
            } else {
                parcel .writeInt(1);
                parcel .writeInt(circular .getPublisher());
            }
            parcel .writeString(circular .getLabelendat());
            java.util.List<com.ixtalix.findnsave.models.FSRetailerLocation> locations = circular .getLocations();
            if (locations == null) {
                parcel .writeInt((- 1));
            } else {
                parcel .writeInt(locations .size());
                for (com.ixtalix.findnsave.models.FSRetailerLocation location : locations) {
                    FSRetailerLocation$$Parcelable.write(location, parcel, flags, identityMap);
                }
            }
            // versionname is the final value and read stops right after consuming it, so any added
            // field must be placed at the same position in both write and read.
            parcel .writeString(circular .getVersionname());
        }
    }

    @Override
    public com.ixtalix.findnsave.models.FSCircular getParcel() {
        // Returns the wrapped instance itself: the one given to the constructor, or the one
        // rebuilt by CREATOR.
        return circular;
    }

    /**
     * Mirrors write field by field from the parcel's current position; identityMap must be the
     * collection used for the surrounding read so keys written as back references resolve to
     * objects already built.
     */
    public static com.ixtalix.findnsave.models.FSCircular read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel .readInt();
        if (identityMap .containsKey(identity)) {
            // A key that is only reserved has no usable instance behind it yet, so the reference
            // cannot be resolved and reading stops with ParcelerRuntimeException.
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            // A known key means the record was written as a back reference; the earlier instance
            // is returned and nothing further is read for it.
            return ((com.ixtalix.findnsave.models.FSCircular) identityMap .get(identity));
        } else {
            int reservation = identityMap .reserve();
            // The empty circular is created and stored in the reserved slot before any field is
            // read, so that slot already holds an instance while nested pages, versions and
            // locations are being read.
            com.ixtalix.findnsave.models.FSCircular circular = new com.ixtalix.findnsave.models.FSCircular();
            identityMap .put(reservation, circular);
            circular .setLabelstartat(parcel .readString());
            circular .setOnlineendat(parcel .readString());
            circular .setOnlinestartat(parcel .readString());
            circular .setSource(parcel .readString());
            int retaileridMarker = parcel .readInt();
            java.lang.Long retailerid;
            // Only the marker's sign matters: -1 gives null, and any non-negative marker is
            // followed by the long value.
            if (retaileridMarker < 0) {
                retailerid = null;
            } else {
                retailerid = parcel .readLong();
            }
            circular .setRetailerid(retailerid);
            circular .setTitle(parcel .readString());
            circular .setValidstartat(parcel .readString());
            circular .setValidendat(parcel .readString());
            int advertiseridMarker = parcel .readInt();
            java.lang.Integer advertiserid;
            if (advertiseridMarker < 0) {
                advertiserid = null;
            } else {
                advertiserid = parcel .readInt();
            }
            circular .setAdvertiserid(advertiserid);
            circular .setAdvertisername(parcel .readString());
            int isfeaturedMarker = parcel .readInt();
            java.lang.Boolean isfeatured;
            if (isfeaturedMarker < 0) {
                isfeatured = null;
            } else {
                // Any stored int other than 1 reads back as false, so 1, 1 gives true and 1, 0
                // gives false.
                isfeatured = (parcel .readInt() == 1);
            }
            circular .setIsfeatured(isfeatured);
            int pagesSize = parcel .readInt();
            java.util.ArrayList<com.ixtalix.findnsave.models.FSCircularPage> pages;
            // A negative size restores null and zero an empty list, so null and empty stay
            // distinct; otherwise the list is presized to the count and filled from the parcel.
            if (pagesSize < 0) {
                pages = null;
            } else {
                pages = new java.util.ArrayList<com.ixtalix.findnsave.models.FSCircularPage>((pagesSize));
                for (int i = 0; (i <pagesSize); i ++) {
                    // Each page is read with the shared identityMap, so one written only as a key
                    // returns the instance already built earlier in this parcel.
                    pages .add(FSCircularPage$$Parcelable.read(parcel, identityMap));
                }
            }
            circular .setPages(pages);
            int expiredMarker = parcel .readInt();
            java.lang.Boolean expired;
            if (expiredMarker < 0) {
                expired = null;
            } else {
                expired = (parcel .readInt() == 1);
            }
            circular .setExpired(expired);
            int versionsSize = parcel .readInt();
            java.util.ArrayList<com.ixtalix.findnsave.models.FSCircularVersion> versions;
            if (versionsSize < 0) {
                versions = null;
            } else {
                versions = new java.util.ArrayList<com.ixtalix.findnsave.models.FSCircularVersion>((versionsSize));
                for (int i = 0; (i <versionsSize); i ++) {
                    versions .add(FSCircularVersion$$Parcelable.read(parcel, identityMap));
                }
            }
            circular .setVersions(versions);
            int circularidMarker = parcel .readInt();
            java.lang.Long circularid;
            if (circularidMarker < 0) {
                circularid = null;
            } else {
                circularid = parcel .readLong();
            }
            circular .setCircularid(circularid);
            int publisherMarker = parcel .readInt();
            java.lang.Integer publisher;
            if (publisherMarker < 0) {
                publisher = null;
            } else {
                publisher = parcel .readInt();
            }
            circular .setPublisher(publisher);
            circular .setLabelendat(parcel .readString());
            int locationsSize = parcel .readInt();
            java.util.ArrayList<com.ixtalix.findnsave.models.FSRetailerLocation> locations;
            if (locationsSize < 0) {
                locations = null;
            } else {
                locations = new java.util.ArrayList<com.ixtalix.findnsave.models.FSRetailerLocation>((locationsSize));
                for (int i = 0; (i <locationsSize); i ++) {
                    locations .add(FSRetailerLocation$$Parcelable.read(parcel, identityMap));
                }
            }
            circular .setLocations(locations);
            circular .setVersionname(parcel .readString());
            // Registering the finished circular under its written key as well lets later back
            // references in the same parcel return this instance.
            identityMap .put(identity, circular);
            return circular;
        }
    }

}
