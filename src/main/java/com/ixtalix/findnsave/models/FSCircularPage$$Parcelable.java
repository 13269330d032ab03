/*
 * Writes an FSCircularPage into an Android Parcel and rebuilds it from one, using Parceler's
 * IdentityCollection so that an object met twice in the same parcel is written once and afterwards
 * referred to by its integer identity. write and read walk the fields in one shared order: offers,
 * image, circularid, pageid, versionname, hotspots, pagenumber. Nested offers, the image and
 * hotspots go through their own wrappers with the same identity map, so objects shared anywhere in
 * the graph stay shared after reading. writeToParcel and CREATOR each start a fresh map for every
 * top-level parcel.
 */
package com.ixtalix.findnsave.models;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class FSCircularPage$$Parcelable implements Parcelable, ParcelWrapper<com.ixtalix.findnsave.models.FSCircularPage> {
    /**
     * Holds the page passed to the constructor or rebuilt by CREATOR; getParcel returns this same
     * reference.
     */
    private com.ixtalix.findnsave.models.FSCircularPage circularPage;

    public FSCircularPage$$Parcelable(com.ixtalix.findnsave.models.FSCircularPage circularPage) {
        this.circularPage = circularPage;
    }

    @Override public void writeToParcel(android.os.Parcel parcel, int flags) {
        // A new identity map here numbers identities only within this one parcel write.
        write(circularPage, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(com.ixtalix.findnsave.models.FSCircularPage circularPage, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection identityMap) {
        // getKey gives -1 for an object not yet written in this parcel; any other value means the
        // page went out earlier, so only its identity is written and the reader reuses that
        // instance.
        int identity = identityMap.getKey(circularPage);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put registers the page and returns its new identity, which is written before any
            // field so read can register the instance first.
            parcel.writeInt(identityMap.put(circularPage));
            // Lists use their size as the marker: -1 for null, otherwise the count followed by
            // each element, so an empty list writes 0 and comes back empty rather than null.
            if (circularPage.getOffers() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(circularPage.getOffers().size());
                for (com.ixtalix.findnsave.models.FSOffer offer : circularPage.getOffers()) {
                    FSOffer$$Parcelable.write(offer, parcel, flags, identityMap);
                }
            }
            FSImage$$Parcelable.write(circularPage.getImage(), parcel, flags, identityMap);
            // Boxed numbers are written as a presence flag, -1 for null or 1, followed by the
            // value; pageid 42 writes 1 then 42L, while null writes only -1.
            if (circularPage.getCircularid() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(circularPage.getCircularid());
            }
            if (circularPage.getPageid() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(circularPage.getPageid());
            }
            // Parcel.writeString keeps null apart from any string, so strings need no flag.
            parcel.writeString(circularPage.getVersionname());
            if (circularPage.getHotspots() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(circularPage.getHotspots().size());
                for (com.ixtalix.findnsave.models.FSHotSpot hotSpot : circularPage.getHotspots()) {
                    FSHotSpot$$Parcelable.write(hotSpot, parcel, flags, identityMap);
                }
            }
            if (circularPage.getPagenumber() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(circularPage.getPagenumber());
            }
        }
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public com.ixtalix.findnsave.models.FSCircularPage getParcel() {
        return circularPage;
    }

    /**
     * Reads values in exactly the order write produced them; a change on one side that is not
     * mirrored on the other shifts every later field and misreads it.
     */
    public static com.ixtalix.findnsave.models.FSCircularPage read(android.os.Parcel parcel, org.parceler.IdentityCollection identityMap) {
        com.ixtalix.findnsave.models.FSCircularPage circularPage;
        int identity = parcel.readInt();
        // A known identity means this page was already read earlier in the same parcel, so the
        // stored instance is returned and no fields are read.
        if (identityMap.containsKey(identity)) {
            // A slot that is only reserved, with no instance stored yet, cannot be handed out, so
            // reading stops with ParcelerRuntimeException.
            if (identityMap.isReserved(identity)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            circularPage = (com.ixtalix.findnsave.models.FSCircularPage) identityMap.get(identity);
        } else {
            // The empty page is registered under a reserved slot before any nested offers, image
            // or hotspots are read.
            int reservation = identityMap.reserve();
            circularPage = new com.ixtalix.findnsave.models.FSCircularPage();
            identityMap.put(reservation, circularPage);
            java.util.ArrayList<com.ixtalix.findnsave.models.FSOffer> offers = null;
            int offers_size = parcel.readInt();
            // A negative size is the null marker; a size of 0 gives an empty list.
            if (offers_size < 0) {
                offers = null;
            } else {
                offers = new java.util.ArrayList<com.ixtalix.findnsave.models.FSOffer>(offers_size);
                for (int offers_i = 0; offers_i < offers_size; offers_i++) {
                    com.ixtalix.findnsave.models.FSOffer offer = FSOffer$$Parcelable.read(parcel, identityMap);
                    offers.add(offer);
                }
            }
            circularPage.setOffers(offers);
            com.ixtalix.findnsave.models.FSImage image = FSImage$$Parcelable.read(parcel, identityMap);
            circularPage.setImage(image);
            Long circularid = null;
            // The flag int is always consumed; only a non-negative flag is followed by a long.
            if (parcel.readInt() < 0) {
                circularid = null;
            } else {
                circularid = parcel.readLong();
            }
            circularPage.setCircularid(circularid);
            Long pageid = null;
            if (parcel.readInt() < 0) {
                pageid = null;
            } else {
                pageid = parcel.readLong();
            }
            circularPage.setPageid(pageid);
            String versionname = parcel.readString();
            circularPage.setVersionname(versionname);
            java.util.ArrayList<com.ixtalix.findnsave.models.FSHotSpot> hotspots = null;
            int hotspots_size = parcel.readInt();
            if (hotspots_size < 0) {
                hotspots = null;
            } else {
                hotspots = new java.util.ArrayList<com.ixtalix.findnsave.models.FSHotSpot>(hotspots_size);
                for (int hotspots_i = 0; hotspots_i < hotspots_size; hotspots_i++) {
                    com.ixtalix.findnsave.models.FSHotSpot hotSpot = FSHotSpot$$Parcelable.read(parcel, identityMap);
                    hotspots.add(hotSpot);
                }
            }
            circularPage.setHotspots(hotspots);
            Integer pagenumber = null;
            if (parcel.readInt() < 0) {
                pagenumber = null;
            } else {
                pagenumber = parcel.readInt();
            }
            circularPage.setPagenumber(pagenumber);
            // Maps the identity read at the start to the finished page, so later references to
            // that identity resolve to it.
            identityMap.put(identity, circularPage);
        }
        return circularPage;
    }

    public static final android.os.Parcelable.Creator<FSCircularPage$$Parcelable> CREATOR = new android.os.Parcelable.Creator<FSCircularPage$$Parcelable>() {
        @Override public FSCircularPage$$Parcelable createFromParcel(android.os.Parcel parcel) {
            // Each top-level read gets its own identity map, matching writeToParcel.
            return new FSCircularPage$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override public FSCircularPage$$Parcelable[] newArray(int size) {
            return new FSCircularPage$$Parcelable[size];
        }
    };
}
