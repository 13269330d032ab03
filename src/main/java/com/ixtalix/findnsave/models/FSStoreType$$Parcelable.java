package com.ixtalix.findnsave.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FSStoreType$$Parcelable
    implements Parcelable, ParcelWrapper<FSStoreType>
{

    public FSStoreType$$Parcelable(FSStoreType storeType)
    {
        this.storeType = storeType;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public FSStoreType getParcel()
    {
        return storeType;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        write(storeType, parcel, flags, new IdentityCollection());
    }

    /**
     * Parceler writer for FSStoreType; the name goes through writeString, which carries null.
     */
    public static void write(FSStoreType storeType, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        int identity = identityMap.getKey(storeType);
        // An instance already written in this pass (null included, which the identity map holds
        // from the start) is sent as its identity key only.
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            parcel.writeInt(identityMap.put(storeType));
            parcel.writeString(storeType.name);
        }
    }

    public static FSStoreType read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        if(identityMap.containsKey(identity))
        {
            // A reserved identity means this instance is still being built further up the read,
            // so a reference to it cannot be resolved.
            if(identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (FSStoreType)identityMap.get(identity);
        }
        // The new instance is registered before its fields are read, so any back-reference finds
        // it.
        int reservation = identityMap.reserve();
        FSStoreType storeType = new FSStoreType();
        identityMap.put(reservation, storeType);
        storeType.name = parcel.readString();
        // Stores the finished instance under the sender's identity for later back-references in
        // the same parcel.
        identityMap.put(identity, storeType);
        return storeType;
    }

    public static final Parcelable.Creator<FSStoreType$$Parcelable> CREATOR = new Parcelable.Creator<FSStoreType$$Parcelable>() {

        @Override
        public FSStoreType$$Parcelable createFromParcel(Parcel parcel)
        {
            // A fresh identity map per top-level parcel, matching the one writeToParcel creates.
            return new FSStoreType$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public FSStoreType$$Parcelable[] newArray(int size)
        {
            return new FSStoreType$$Parcelable[size];
        }

    }
;
    private FSStoreType storeType;

}
