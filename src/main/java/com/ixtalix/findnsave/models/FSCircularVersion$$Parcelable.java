package com.ixtalix.findnsave.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FSCircularVersion$$Parcelable
    implements Parcelable, ParcelWrapper<FSCircularVersion>
{

    public FSCircularVersion$$Parcelable(FSCircularVersion circularVersion)
    {
        this.circularVersion = circularVersion;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public FSCircularVersion getParcel()
    {
        return circularVersion;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        write(circularVersion, parcel, flags, new IdentityCollection());
    }

    /**
     * Parceler writer for FSCircularVersion; the class has no fields, so only the identity key is
     * written.
     */
    public static void write(FSCircularVersion circularVersion, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        int identity = identityMap.getKey(circularVersion);
        // An instance already written in this pass (null included, which the identity map holds
        // from the start) is sent as its identity key only.
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            parcel.writeInt(identityMap.put(circularVersion));
        }
    }

    public static FSCircularVersion read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        if(identityMap.containsKey(identity))
        {
            // A reserved identity means this instance is still being built further up the read,
            // so a reference to it cannot be resolved.
            if(identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (FSCircularVersion)identityMap.get(identity);
        }
        // The new instance is registered before its fields are read, so any back-reference finds
        // it.
        int reservation = identityMap.reserve();
        FSCircularVersion circularVersion = new FSCircularVersion();
        identityMap.put(reservation, circularVersion);
        // Stores the finished instance under the sender's identity for later back-references in
        // the same parcel.
        identityMap.put(identity, circularVersion);
        return circularVersion;
    }

    public static final Parcelable.Creator<FSCircularVersion$$Parcelable> CREATOR = new Parcelable.Creator<FSCircularVersion$$Parcelable>() {

        @Override
        public FSCircularVersion$$Parcelable createFromParcel(Parcel parcel)
        {
            // A fresh identity map per top-level parcel, matching the one writeToParcel creates.
            return new FSCircularVersion$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public FSCircularVersion$$Parcelable[] newArray(int size)
        {
            return new FSCircularVersion$$Parcelable[size];
        }

    }
;
    private FSCircularVersion circularVersion;

}
