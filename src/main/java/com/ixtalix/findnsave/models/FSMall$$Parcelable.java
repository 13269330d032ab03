/*
 * Wraps an FSMall for passing through an Android Parcel, with write and read walking the eight
 * fields in the same fixed order. As with the hotspot wrapper, an IdentityCollection per top-level
 * call lets a repeated reference be written as its key alone and read back as the same instance.
 * Every field is a primitive or a string, so no null markers are needed.
 */
package com.ixtalix.findnsave.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FSMall$$Parcelable
    implements Parcelable, ParcelWrapper<FSMall>
{

    public FSMall$$Parcelable(FSMall mall)
    {
        this.mall = mall;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public FSMall getParcel()
    {
        return mall;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        write(mall, parcel, flags, new IdentityCollection());
    }

    public static void write(FSMall mall, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        // getKey returns -1 when the mall has not been written yet; otherwise only the existing
        // key is written.
        int identity = identityMap.getKey(mall);
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            // Order is distance, city, postalcode, name, nearstorecount, location, id, region, and
            // read must consume the same sequence or every later field shifts.
            parcel.writeInt(identityMap.put(mall));
            parcel.writeFloat(mall.distance);
            parcel.writeString(mall.city);
            parcel.writeString(mall.postalcode);
            parcel.writeString(mall.name);
            parcel.writeInt(mall.nearstorecount);
            parcel.writeString(mall.location);
            parcel.writeInt(mall.id);
            parcel.writeString(mall.region);
        }
    }

    public static FSMall read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        // A key that is reserved but not yet filled signals a construction loop; a finished key
        // returns the earlier instance.
        if(identityMap.containsKey(identity))
        {
            if(identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (FSMall)identityMap.get(identity);
        }
        // Reserves a slot and binds the new mall to it before reading any field.
        int reservation = identityMap.reserve();
        FSMall mall = new FSMall();
        identityMap.put(reservation, mall);
        mall.distance = parcel.readFloat();
        mall.city = parcel.readString();
        mall.postalcode = parcel.readString();
        mall.name = parcel.readString();
        mall.nearstorecount = parcel.readInt();
        mall.location = parcel.readString();
        mall.id = parcel.readInt();
        mall.region = parcel.readString();
        // Binds the filled mall under the parcel's key so later back-references resolve to it.
        identityMap.put(identity, mall);
        return mall;
    }

    public static final Parcelable.Creator<FSMall$$Parcelable> CREATOR = new Parcelable.Creator<FSMall$$Parcelable>() {

        @Override
        public FSMall$$Parcelable createFromParcel(Parcel parcel)
        {
            // A fresh identity collection for each parcel read.
            return new FSMall$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public FSMall$$Parcelable[] newArray(int size)
        {
            return new FSMall$$Parcelable[size];
        }

    }
;
    private FSMall mall;

}
