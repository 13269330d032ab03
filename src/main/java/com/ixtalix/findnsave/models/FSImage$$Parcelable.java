package com.ixtalix.findnsave.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FSImage$$Parcelable
    implements Parcelable, ParcelWrapper<FSImage>
{

    public FSImage$$Parcelable(FSImage image)
    {
        this.image = image;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public FSImage getParcel()
    {
        return image;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        write(image, parcel, flags, new IdentityCollection());
    }

    /**
     * Parceler writer for FSImage; fields are written in a fixed order that read must follow one
     * for one: height, url, width.
     */
    public static void write(FSImage image, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        int identity = identityMap.getKey(image);
        // An instance already written in this pass (null included, which the identity map holds
        // from the start) is sent as its identity key only.
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            parcel.writeInt(identityMap.put(image));
            parcel.writeInt(image.height);
            parcel.writeString(image.url);
            parcel.writeInt(image.width);
        }
    }

    public static FSImage read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        if(identityMap.containsKey(identity))
        {
            // A reserved identity means this instance is still being built further up the read,
            // so a reference to it cannot be resolved.
            if(identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (FSImage)identityMap.get(identity);
        }
        // The new instance is registered before its fields are read, so any back-reference finds
        // it.
        int reservation = identityMap.reserve();
        FSImage image = new FSImage();
        identityMap.put(reservation, image);
        image.height = parcel.readInt();
        image.url = parcel.readString();
        image.width = parcel.readInt();
        // Stores the finished instance under the sender's identity for later back-references in
        // the same parcel.
        identityMap.put(identity, image);
        return image;
    }

    public static final Parcelable.Creator<FSImage$$Parcelable> CREATOR = new Parcelable.Creator<FSImage$$Parcelable>() {

        @Override
        public FSImage$$Parcelable createFromParcel(Parcel parcel)
        {
            // A fresh identity map per top-level parcel, matching the one writeToParcel creates.
            return new FSImage$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public FSImage$$Parcelable[] newArray(int size)
        {
            return new FSImage$$Parcelable[size];
        }

    }
;
    private FSImage image;

}
