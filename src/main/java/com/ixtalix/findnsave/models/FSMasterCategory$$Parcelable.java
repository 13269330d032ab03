package com.ixtalix.findnsave.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FSMasterCategory$$Parcelable
    implements Parcelable, ParcelWrapper<FSMasterCategory>
{

    public FSMasterCategory$$Parcelable(FSMasterCategory masterCategory)
    {
        this.masterCategory = masterCategory;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public FSMasterCategory getParcel()
    {
        return masterCategory;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        write(masterCategory, parcel, flags, new IdentityCollection());
    }

    /**
     * Parceler writer for FSMasterCategory; the class has no fields, so only the identity key is
     * written.
     */
    public static void write(FSMasterCategory masterCategory, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        int identity = identityMap.getKey(masterCategory);
        // An instance already written in this pass (null included, which the identity map holds
        // from the start) is sent as its identity key only.
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            parcel.writeInt(identityMap.put(masterCategory));
        }
    }

    public static FSMasterCategory read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        if(identityMap.containsKey(identity))
        {
            // A reserved identity means this instance is still being built further up the read,
            // so a reference to it cannot be resolved.
            if(identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (FSMasterCategory)identityMap.get(identity);
        }
        // The new instance is registered before its fields are read, so any back-reference finds
        // it.
        int reservation = identityMap.reserve();
        FSMasterCategory masterCategory = new FSMasterCategory();
        identityMap.put(reservation, masterCategory);
        // Stores the finished instance under the sender's identity for later back-references in
        // the same parcel.
        identityMap.put(identity, masterCategory);
        return masterCategory;
    }

    public static final Parcelable.Creator<FSMasterCategory$$Parcelable> CREATOR = new Parcelable.Creator<FSMasterCategory$$Parcelable>() {

        @Override
        public FSMasterCategory$$Parcelable createFromParcel(Parcel parcel)
        {
            // A fresh identity map per top-level parcel, matching the one writeToParcel creates.
            return new FSMasterCategory$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public FSMasterCategory$$Parcelable[] newArray(int size)
        {
            return new FSMasterCategory$$Parcelable[size];
        }

    }
;
    private FSMasterCategory masterCategory;

}
