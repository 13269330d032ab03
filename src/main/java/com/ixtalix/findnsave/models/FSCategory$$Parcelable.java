package com.ixtalix.findnsave.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FSCategory$$Parcelable
    implements Parcelable, ParcelWrapper<FSCategory>
{

    public FSCategory$$Parcelable(FSCategory category)
    {
        this.category = category;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public FSCategory getParcel()
    {
        return category;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        write(category, parcel, flags, new IdentityCollection());
    }

    /**
     * Parceler writer for FSCategory; the name goes through writeString, which carries null.
     */
    public static void write(FSCategory category, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        int identity = identityMap.getKey(category);
        // An instance already written in this pass (null included, which the identity map holds
        // from the start) is sent as its identity key only.
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            parcel.writeInt(identityMap.put(category));
            parcel.writeString(category.name);
        }
    }

    public static FSCategory read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        if(identityMap.containsKey(identity))
        {
            // A reserved identity means this instance is still being built further up the read,
            // so a reference to it cannot be resolved.
            if(identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (FSCategory)identityMap.get(identity);
        }
        // The new instance is registered before its fields are read, so any back-reference finds
        // it.
        int reservation = identityMap.reserve();
        FSCategory category = new FSCategory();
        identityMap.put(reservation, category);
        category.name = parcel.readString();
        // Stores the finished instance under the sender's identity for later back-references in
        // the same parcel.
        identityMap.put(identity, category);
        return category;
    }

    public static final Parcelable.Creator<FSCategory$$Parcelable> CREATOR = new Parcelable.Creator<FSCategory$$Parcelable>() {

        @Override
        public FSCategory$$Parcelable createFromParcel(Parcel parcel)
        {
            // A fresh identity map per top-level parcel, matching the one writeToParcel creates.
            return new FSCategory$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public FSCategory$$Parcelable[] newArray(int size)
        {
            return new FSCategory$$Parcelable[size];
        }

    }
;
    private FSCategory category;

}
