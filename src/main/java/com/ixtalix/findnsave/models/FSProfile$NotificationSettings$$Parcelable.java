/*
 * Copies a FSProfile.NotificationSettings into a Parcel and back, and wraps it as a Parcelable.
 * After the identity number, a first occurrence writes mobile, id, subcategory and email in that
 * order. Each nullable Boolean is written as a marker int, -1 for null or 1 followed by 1 or 0 for
 * its value, so null, true and false all survive. read must take the values in exactly this order,
 * so any change to one method must be made in the other.
 */
package com.ixtalix.findnsave.models;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FSProfile$NotificationSettings$$Parcelable implements Parcelable, ParcelWrapper<com.ixtalix.findnsave.models.FSProfile.NotificationSettings> {

    /**
     * The wrapped settings object, returned unchanged by getParcel.
     */
    private com.ixtalix.findnsave.models.FSProfile.NotificationSettings settings;

    public FSProfile$NotificationSettings$$Parcelable(com.ixtalix.findnsave.models.FSProfile.NotificationSettings settings) {
        this.settings = settings;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        // Starts a fresh identity collection for a parcel that holds only this settings object.
        write(settings, parcel, flags, new IdentityCollection());
    }

    public static void write(com.ixtalix.findnsave.models.FSProfile.NotificationSettings settings, android.os.Parcel parcel, int flags, IdentityCollection identityMap) {
        // Already written in this parcel: emit its number only, and read will return the instance
        // it built earlier.
        int identity = identityMap.getKey(settings);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // Registered before the fields so the number is fixed at the point of first
            // appearance.
            parcel.writeInt(identityMap.put(settings));
            if (settings.isMobile() == null) {
                // Null mobile writes a single -1 and no value; for example false writes 1 then 0,
                // and true writes 1 then 1.
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(settings.isMobile() ? 1 : 0);
            }
            // id is a primitive int, so it needs no null marker.
            parcel.writeInt(settings.getId());
            parcel.writeString(settings.getSubcategory());
            if (settings.isEmail() == null) {
                // Same marker scheme as mobile, for the email flag.
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(settings.isEmail() ? 1 : 0);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.ixtalix.findnsave.models.FSProfile.NotificationSettings getParcel() {
        return settings;
    }

    public static final Parcelable.Creator<com.ixtalix.findnsave.models.FSProfile$NotificationSettings$$Parcelable> CREATOR = new Parcelable.Creator<com.ixtalix.findnsave.models.FSProfile$NotificationSettings$$Parcelable>() {
        @Override
        public com.ixtalix.findnsave.models.FSProfile$NotificationSettings$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new com.ixtalix.findnsave.models.FSProfile$NotificationSettings$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public com.ixtalix.findnsave.models.FSProfile$NotificationSettings$$Parcelable[] newArray(int size) {
            return new com.ixtalix.findnsave.models.FSProfile$NotificationSettings$$Parcelable[size];
        }
    };

    public static com.ixtalix.findnsave.models.FSProfile.NotificationSettings read(android.os.Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A reserved number means a self-referring object is still under construction and reading
        // cannot continue; otherwise the earlier instance is shared.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (com.ixtalix.findnsave.models.FSProfile.NotificationSettings) identityMap.get(identity);
        } else {
            // The empty object sits in its reserved slot before any field is read.
            int reservation = identityMap.reserve();
            com.ixtalix.findnsave.models.FSProfile.NotificationSettings settings = new com.ixtalix.findnsave.models.FSProfile.NotificationSettings();
            identityMap.put(reservation, settings);
            int mobileMarker = parcel.readInt();
            Boolean mobile;
            // Any negative marker means null and no value int follows; otherwise exactly one more
            // int is read, and only 1 counts as true.
            if (mobileMarker < 0) {
                mobile = null;
            } else {
                mobile = parcel.readInt() == 1;
            }
            settings.setMobile(mobile);
            // id and subcategory sit between the two Boolean groups, matching the write order.
            settings.setId(parcel.readInt());
            settings.setSubcategory(parcel.readString());
            int emailMarker = parcel.readInt();
            Boolean email;
            // Same decoding as mobile: -1 gives null, and 1 followed by 0 gives false.
            if (emailMarker < 0) {
                email = null;
            } else {
                email = parcel.readInt() == 1;
            }
            settings.setEmail(email);
            // Also stores the object under the number read from the parcel.
            identityMap.put(identity, settings);
            return settings;
        }
    }
}
