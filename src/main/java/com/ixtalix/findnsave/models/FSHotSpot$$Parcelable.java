/*
 * Wraps an FSHotSpot so Android can pass it through a Parcel. writeToParcel and the CREATOR each
 * start a fresh IdentityCollection and hand off to the static write and read, which must visit the
 * fields in the same order. The identity collection maps each object already handled to an integer
 * key, so a second reference to the same hotspot is written as its key alone and read back as the
 * same instance. Nullable boxed fields and lists are preceded by a marker int, with -1 for null,
 * so read can tell null apart from a value.
 */
package com.ixtalix.findnsave.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FSHotSpot$$Parcelable
    implements Parcelable, ParcelWrapper<FSHotSpot>
{

    /**
     * Holds the given hotspot as passed; getParcel returns this same reference.
     */
    public FSHotSpot$$Parcelable(FSHotSpot hotSpot)
    {
        this.hotSpot = hotSpot;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public FSHotSpot getParcel()
    {
        return hotSpot;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // Each top-level write gets its own identity collection, so shared references are
        // collapsed only within one writeToParcel call.
        write(hotSpot, parcel, flags, new IdentityCollection());
    }

    /**
     * Field order here is pointCount, hotspotid, shape, xPoints, offerid, points, yPoints, and
     * read must consume exactly that sequence, since the parcel carries no field names and any
     * mismatch shifts every later value.
     */
    public static void write(FSHotSpot hotspot, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        // getKey gives -1 for an object not yet written to this collection; any other value is the
        // key it was first written under, and only that key is emitted, which read resolves to the
        // earlier instance.
        int identity = identityMap.getKey(hotspot);
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            // put assigns a new key, written first so read can register the object before reading
            // its fields.
            parcel.writeInt(identityMap.put(hotspot));
            // Boxed Integer is written as marker 1 then the value, or -1 alone for null; e.g.
            // pointCount 4 writes 1, 4 while null writes -1.
            if(hotspot.pointCount == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeInt(hotspot.pointCount);
            }
            if(hotspot.hotspotid == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeLong(hotspot.hotspotid);
            }
            // writeString carries null itself, so shape and points need no marker.
            parcel.writeString(hotspot.shape);
            // For lists the first int is -1 for a null list or else the size, followed by one
            // marker and value pair per element; e.g. [3, null] writes 2, 1, 3, -1.
            if(hotspot.xPoints == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(hotspot.xPoints.size());
                for(Integer point : hotspot.xPoints)
                {
                    if(point == null)
                    {
                        parcel.writeInt(-1);
                    } else
                    {
                        parcel.writeInt(1);
                        parcel.writeInt(point);
                    }
                }

            }
            if(hotspot.offerid == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeLong(hotspot.offerid);
            }
            parcel.writeString(hotspot.points);
            if(hotspot.yPoints == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(hotspot.yPoints.size());
                for(Integer point : hotspot.yPoints)
                {
                    if(point == null)
                    {
                        parcel.writeInt(-1);
                    } else
                    {
                        parcel.writeInt(1);
                        parcel.writeInt(point);
                    }
                }
            }
        }
    }

    public static FSHotSpot read(Parcel parcel, IdentityCollection identityMap)
    {
        // The first int is the identity key that write emitted.
        int identity = parcel.readInt();
        // A key already present means this object was read earlier from the same parcel; if that
        // key is still only reserved, its construction has not finished, which is treated as a
        // loop and rejected.
        if(identityMap.containsKey(identity))
        {
            if(identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (FSHotSpot)identityMap.get(identity);
        }
        // Reserves a slot and binds the fresh hotspot to it before any field is read, so the
        // identity is claimed while the object is being filled.
        int reservation = identityMap.reserve();
        // The no-arg constructor creates empty lists, but both are replaced below by whatever the
        // parcel holds, null included.
        FSHotSpot hotspot = new FSHotSpot();
        identityMap.put(reservation, hotspot);
        Integer pointCount;
        Long hotspotid;
        ArrayList<Integer> xPoints;
        int xSize;
        Long offerid;
        ArrayList<Integer> yPoints;
        // A negative marker means null; otherwise the value follows.
        if(parcel.readInt() < 0)
            pointCount = null;
        else
            pointCount = parcel.readInt();
        hotspot.pointCount = pointCount;
        if(parcel.readInt() < 0)
            hotspotid = null;
        else
            hotspotid = parcel.readLong();
        hotspot.hotspotid = hotspotid;
        hotspot.shape = parcel.readString();
        // A size of -1 gives a null list and the loop below then runs zero times, so add is never
        // called on null.
        xSize = parcel.readInt();
        if(xSize < 0)
            xPoints = null;
        else
            xPoints = new ArrayList<>(xSize);
        for(int index = 0; index < xSize; index++)
            if(parcel.readInt() < 0)
                xPoints.add(null);
            else
                xPoints.add(parcel.readInt());

        hotspot.xPoints = xPoints;
        if(parcel.readInt() < 0)
            offerid = null;
        else
            offerid = parcel.readLong();
        hotspot.offerid = offerid;
        hotspot.points = parcel.readString();
        int ySize = parcel.readInt();
        if(ySize < 0)
        {
            yPoints = null;
        } else
        {
            yPoints = new ArrayList<>(ySize);
        }
        for(int index = 0; index < ySize; index++)
            if(parcel.readInt() < 0)
                yPoints.add(null);
            else
                yPoints.add(parcel.readInt());

        hotspot.yPoints = yPoints;
        // Binds the finished hotspot under the key from the parcel, so later back-references to
        // that key return this instance.
        identityMap.put(identity, hotspot);
        return hotspot;
    }

    public static final Parcelable.Creator<FSHotSpot$$Parcelable> CREATOR = new Parcelable.Creator<FSHotSpot$$Parcelable>() {

        @Override
        public FSHotSpot$$Parcelable createFromParcel(Parcel parcel)
        {
            // A fresh identity collection per top-level read, matching writeToParcel.
            return new FSHotSpot$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public FSHotSpot$$Parcelable[] newArray(int size)
        {
            return new FSHotSpot$$Parcelable[size];
        }

    }
;
    /**
     * The hotspot carried by this wrapper, returned by getParcel.
     */
    private FSHotSpot hotSpot;

}
