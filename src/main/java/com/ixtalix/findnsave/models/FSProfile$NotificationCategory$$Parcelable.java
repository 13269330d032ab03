/*
 * Copies a FSProfile.NotificationCategory into a Parcel and back, and wraps it as a Parcelable.
 * The parcel layout is an identity number, then for a first occurrence the size of the settings
 * list, each NotificationSettings in list order, and finally the category string. Both write and
 * read take an IdentityCollection from their caller, usually the FSProfile wrapper, so categories
 * and settings shared between lists keep one instance after reading.
 */
package com.ixtalix.findnsave.models;

import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FSProfile$NotificationCategory$$Parcelable implements Parcelable, ParcelWrapper<com.ixtalix.findnsave.models.FSProfile.NotificationCategory> {

    /**
     * Held as given and returned by getParcel.
     */
    private com.ixtalix.findnsave.models.FSProfile.NotificationCategory category;

    public FSProfile$NotificationCategory$$Parcelable(com.ixtalix.findnsave.models.FSProfile.NotificationCategory category) {
        this.category = category;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        // A standalone write gets its own identity collection; when nested inside a profile, the
        // profile's collection is passed to write instead.
        write(category, parcel, flags, new IdentityCollection());
    }

    public static void write(com.ixtalix.findnsave.models.FSProfile.NotificationCategory category, android.os.Parcel parcel, int flags, IdentityCollection identityMap) {
        // If this category was already written in the current parcel, only its number is written,
        // so a category that appears twice costs one int the second time.
        int identity = identityMap.getKey(category);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // Registering before writing the settings lets any back-reference from inside them
            // resolve to a number.
            parcel.writeInt(identityMap.put(category));
            if (category.getSettings() == null) {
                // -1 stands for a null settings list; an empty list writes 0 and no elements.
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(category.getSettings().size());
                for (com.ixtalix.findnsave.models.FSProfile.NotificationSettings notificationSettings : category.getSettings()) {
                    // Each setting is written with the same identity collection, so a settings
                    // object shared by two categories is written in full only once.
                    com.ixtalix.findnsave.models.FSProfile$NotificationSettings$$Parcelable.write(notificationSettings, parcel, flags, identityMap);
                }
            }
            // The category string comes after the settings, and read must take it in that same
            // position.
            parcel.writeString(category.getCategory());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.ixtalix.findnsave.models.FSProfile.NotificationCategory getParcel() {
        return category;
    }

    public static final Parcelable.Creator<com.ixtalix.findnsave.models.FSProfile$NotificationCategory$$Parcelable> CREATOR = new Parcelable.Creator<com.ixtalix.findnsave.models.FSProfile$NotificationCategory$$Parcelable>() {
        @Override
        public com.ixtalix.findnsave.models.FSProfile$NotificationCategory$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new com.ixtalix.findnsave.models.FSProfile$NotificationCategory$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public com.ixtalix.findnsave.models.FSProfile$NotificationCategory$$Parcelable[] newArray(int size) {
            return new com.ixtalix.findnsave.models.FSProfile$NotificationCategory$$Parcelable[size];
        }
    };

    public static com.ixtalix.findnsave.models.FSProfile.NotificationCategory read(android.os.Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A reserved number means the object is still being built and refers to itself through a
        // path that cannot be resolved, so an exception is thrown; a finished one is returned as
        // the same instance.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (com.ixtalix.findnsave.models.FSProfile.NotificationCategory) identityMap.get(identity);
        } else {
            // The new category is put in its reserved slot before the settings are read, so a
            // nested reference back to it finds this object.
            int reservation = identityMap.reserve();
            com.ixtalix.findnsave.models.FSProfile.NotificationCategory category = new com.ixtalix.findnsave.models.FSProfile.NotificationCategory();
            identityMap.put(reservation, category);
            int size = parcel.readInt();
            ArrayList<com.ixtalix.findnsave.models.FSProfile.NotificationSettings> settings;
            // A negative size restores null, for example -1 written for a missing list; 3 reads
            // three settings in order.
            if (size < 0) {
                settings = null;
            } else {
                settings = new ArrayList<com.ixtalix.findnsave.models.FSProfile.NotificationSettings>(size);
                for (int index = 0; index < size; index++) {
                    com.ixtalix.findnsave.models.FSProfile.NotificationSettings notificationSettings;
                    notificationSettings = com.ixtalix.findnsave.models.FSProfile$NotificationSettings$$Parcelable.read(parcel, identityMap);
                    settings.add(notificationSettings);
                }
            }
            category.setSettings(settings);
            category.setCategory(parcel.readString());
            // Registers the finished category under the number that came from the parcel as well.
            identityMap.put(identity, category);
            return category;
        }
    }
}
