package com.ixtalix.findnsave.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FSRetailerLocation$$Parcelable
    implements Parcelable, ParcelWrapper<FSRetailerLocation>
{

    public FSRetailerLocation$$Parcelable(FSRetailerLocation retailerLocation)
    {
        this.retailerLocation = retailerLocation;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public FSRetailerLocation getParcel()
    {
        return retailerLocation;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        write(retailerLocation, parcel, flags, new IdentityCollection());
    }

    /**
     * Parceler writer for FSRetailerLocation; the class has no fields, so only the identity key is
     * written.
     */
    public static void write(FSRetailerLocation retailerLocation, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        int identity = identityMap.getKey(retailerLocation);
        // An instance already written in this pass (null included, which the identity map holds
        // from the start) is sent as its identity key only.
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            parcel.writeInt(identityMap.put(retailerLocation));
        }
    }

    public static FSRetailerLocation read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        if(identityMap.containsKey(identity))
        {
            // A reserved identity means this instance is still being built further up the read,
            // so a reference to it cannot be resolved.
            if(identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (FSRetailerLocation)identityMap.get(identity);
        }
        // The new instance is registered before its fields are read, so any back-reference finds
        // it.
        int reservation = identityMap.reserve();
        FSRetailerLocation retailerLocation = new FSRetailerLocation();
        identityMap.put(reservation, retailerLocation);
        // Stores the finished instance under the sender's identity for later back-references in
        // the same parcel.
        identityMap.put(identity, retailerLocation);
        return retailerLocation;
    }

    public static final Parcelable.Creator<FSRetailerLocation$$Parcelable> CREATOR = new Parcelable.Creator<FSRetailerLocation$$Parcelable>() {

        @Override
        public FSRetailerLocation$$Parcelable createFromParcel(Parcel parcel)
        {
            // A fresh identity map per top-level parcel, matching the one writeToParcel creates.
            return new FSRetailerLocation$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public FSRetailerLocation$$Parcelable[] newArray(int size)
        {
            return new FSRetailerLocation$$Parcelable[size];
        }

    }
;
    private FSRetailerLocation retailerLocation;

}
