/*
 * Copies an FSProfile into an Android Parcel and rebuilds it, and wraps the profile so it can be
 * passed where a Parcelable is expected. write puts an identity number first, then, only for a
 * profile not yet written, its fields in a fixed order; read takes them back in that same order,
 * so the two methods must always change together. The shared IdentityCollection is handed down to
 * the NotificationCategory and FSImage writers and readers, so an object reached twice is written
 * once and then referred to by its number.
 */
package com.ixtalix.findnsave.models;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FSProfile$$Parcelable implements Parcelable, ParcelWrapper<com.ixtalix.findnsave.models.FSProfile> {

    /**
     * The wrapped profile; getParcel hands back this same reference.
     */
    private com.ixtalix.findnsave.models.FSProfile profile;

    public FSProfile$$Parcelable(com.ixtalix.findnsave.models.FSProfile profile) {
        this.profile = profile;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        // Each top-level write starts an empty identity collection, so identity numbers only mean
        // something inside this one parcel.
        write(profile, parcel, flags, new IdentityCollection());
    }

    public static void write(com.ixtalix.findnsave.models.FSProfile profile, android.os.Parcel parcel, int flags, IdentityCollection identityMap) {
        // A result of -1 means this profile has not been written yet; otherwise only its number
        // goes out, and read resolves it to the instance it already built.
        int identity = identityMap.getKey(profile);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // The profile is registered before its fields are written, so a nested object that
            // leads back to it writes only the number and does not recurse.
            parcel.writeInt(identityMap.put(profile));
            parcel.writeString(profile.getFirstname());
            if (profile.getPreferences() == null) {
                // -1 marks a null list, which keeps it apart from an empty list (size 0); read
                // turns any negative size back into null.
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(profile.getPreferences().size());
                for (com.ixtalix.findnsave.models.FSProfile.NotificationCategory notificationCategory : profile.getPreferences()) {
                    com.ixtalix.findnsave.models.FSProfile$NotificationCategory$$Parcelable.write(notificationCategory, parcel, flags, identityMap);
                }
            }
            parcel.writeString(profile.getGender());
            com.ixtalix.findnsave.models.FSImage$$Parcelable.write(profile.getPhoto(), parcel, flags, identityMap);
            // getDateOfBirth builds the Date from whole seconds, so the parcel never carries
            // milliseconds.
            parcel.writeSerializable(profile.getDateOfBirth());
            // Stored as 1 or 0; read counts only 1 as true.
            parcel.writeInt(profile.isFacebookLinked() ? 1 : 0);
            parcel.writeString(profile.getEmail());
            parcel.writeString(profile.getLastname());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.ixtalix.findnsave.models.FSProfile getParcel() {
        return profile;
    }

    public static final Parcelable.Creator<com.ixtalix.findnsave.models.FSProfile$$Parcelable> CREATOR = new Parcelable.Creator<com.ixtalix.findnsave.models.FSProfile$$Parcelable>() {
        @Override
        public com.ixtalix.findnsave.models.FSProfile$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new com.ixtalix.findnsave.models.FSProfile$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public com.ixtalix.findnsave.models.FSProfile$$Parcelable[] newArray(int size) {
            return new com.ixtalix.findnsave.models.FSProfile$$Parcelable[size];
        }
    };

    public static com.ixtalix.findnsave.models.FSProfile read(android.os.Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known number is either still reserved, which means an object is waiting on itself and
        // reading stops with an exception, or already built, in which case the same instance is
        // returned and shared references survive the round trip.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (com.ixtalix.findnsave.models.FSProfile) identityMap.get(identity);
        } else {
            // The empty profile is placed under a reserved number before any field is read, so
            // nested reads that point back at it get this instance.
            int reservation = identityMap.reserve();
            com.ixtalix.findnsave.models.FSProfile profile = new com.ixtalix.findnsave.models.FSProfile();
            identityMap.put(reservation, profile);
            profile.setFirstname(parcel.readString());
            // Mirrors the writer: a negative size restores a null list, while 0 gives an empty
            // list.
            int size = parcel.readInt();
            ArrayList<com.ixtalix.findnsave.models.FSProfile.NotificationCategory> preferences;
            if (size < 0) {
                preferences = null;
            } else {
                preferences = new ArrayList<com.ixtalix.findnsave.models.FSProfile.NotificationCategory>(size);
                for (int index = 0; index < size; index++) {
                    com.ixtalix.findnsave.models.FSProfile.NotificationCategory notificationCategory;
                    notificationCategory = com.ixtalix.findnsave.models.FSProfile$NotificationCategory$$Parcelable.read(parcel, identityMap);
                    preferences.add(notificationCategory);
                }
            }
            profile.setPreferences(preferences);
            profile.setGender(parcel.readString());
            com.ixtalix.findnsave.models.FSImage photo;
            photo = com.ixtalix.findnsave.models.FSImage$$Parcelable.read(parcel, identityMap);
            profile.setPhoto(photo);
            // The setter truncates the Date to whole seconds, matching what was written.
            profile.setDateOfBirth((Date) parcel.readSerializable());
            profile.setFacebookLinked(parcel.readInt() == 1);
            profile.setEmail(parcel.readString());
            profile.setLastname(parcel.readString());
            // Also records the profile under the number read from the parcel, so later references
            // to that number find it.
            identityMap.put(identity, profile);
            return profile;
        }
    }
}
