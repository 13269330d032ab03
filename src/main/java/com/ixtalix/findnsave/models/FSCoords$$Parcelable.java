package com.ixtalix.findnsave.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FSCoords$$Parcelable
    implements Parcelable, ParcelWrapper<FSCoords>
{

    public FSCoords$$Parcelable(FSCoords coords)
    {
        this.coords = coords;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public FSCoords getParcel()
    {
        return coords;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        write(coords, parcel, flags, new IdentityCollection());
    }

    /**
     * Parceler writer for FSCoords; fields are written in a fixed order that read must follow one
     * for one: lon, lat.
     */
    public static void write(FSCoords coords, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        int identity = identityMap.getKey(coords);
        // An instance already written in this pass (null included, which the identity map holds
        // from the start) is sent as its identity key only.
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            parcel.writeInt(identityMap.put(coords));
            parcel.writeDouble(coords.lon);
            parcel.writeDouble(coords.lat);
        }
    }

    public static FSCoords read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        if(identityMap.containsKey(identity))
        {
            // A reserved identity means this instance is still being built further up the read,
            // so a reference to it cannot be resolved.
            if(identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (FSCoords)identityMap.get(identity);
        }
        // The new instance is registered before its fields are read, so any back-reference finds
        // it.
        int reservation = identityMap.reserve();
        FSCoords coords = new FSCoords();
        identityMap.put(reservation, coords);
        coords.lon = parcel.readDouble();
        coords.lat = parcel.readDouble();
        // Stores the finished instance under the sender's identity for later back-references in
        // the same parcel.
        identityMap.put(identity, coords);
        return coords;
    }

    public static final Parcelable.Creator<FSCoords$$Parcelable> CREATOR = new Parcelable.Creator<FSCoords$$Parcelable>() {

        @Override
        public FSCoords$$Parcelable createFromParcel(Parcel parcel)
        {
            // A fresh identity map per top-level parcel, matching the one writeToParcel creates.
            return new FSCoords$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public FSCoords$$Parcelable[] newArray(int size)
        {
            return new FSCoords$$Parcelable[size];
        }

    }
;
    private FSCoords coords;

}
