/*
 * Writes an FSHoliday into an Android Parcel and reads it back, field by field through the
 * holiday's getters and setters. Each holiday first receives an identity from Parceler's
 * IdentityCollection; a holiday already written in the same parcel is sent as that identity alone,
 * and the reader returns the instance it built before. write and read share one fixed field order,
 * so adding, removing or reordering a field has to happen on both sides together.
 */
package com.ixtalix.findnsave.models;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class FSHoliday$$Parcelable implements Parcelable, ParcelWrapper<com.ixtalix.findnsave.models.FSHoliday> {
    /**
     * The wrapped holiday, returned unchanged by getParcel.
     */
    private com.ixtalix.findnsave.models.FSHoliday holiday;

    public FSHoliday$$Parcelable(com.ixtalix.findnsave.models.FSHoliday holiday) {
        this.holiday = holiday;
    }

    @Override public void writeToParcel(android.os.Parcel parcel, int flags) {
        // A fresh identity map for each top-level write keeps identities local to this parcel.
        write(holiday, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(com.ixtalix.findnsave.models.FSHoliday holiday, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection identityMap) {
        // -1 means the holiday is not yet written here; any other key marks a repeat, written as
        // that number only.
        int identity = identityMap.getKey(holiday);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(holiday));
            // Nullable Integer fields are written as a flag, -1 for null or 1, then the int;
            // offertype 3 writes 1 then 3.
            if (holiday.getOffertype() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(holiday.getOffertype());
            }
            // Parcel.writeString keeps null apart from any string, so the string fields need no
            // flag.
            parcel.writeString(holiday.getBannersweepstakesimg());
            parcel.writeString(holiday.getBannerimgMobile());
            parcel.writeString(holiday.getSitewideUrl());
            parcel.writeString(holiday.getSitewideBannerSm());
            parcel.writeString(holiday.getEndDate());
            parcel.writeString(holiday.getSitewideBanner());
            parcel.writeString(holiday.getBannerlink2());
            parcel.writeString(holiday.getQuery());
            parcel.writeString(holiday.getSitewideBannerMed());
            parcel.writeString(holiday.getIcon());
            parcel.writeString(holiday.getSitewideBannerColor());
            parcel.writeString(holiday.getBannerlink());
            parcel.writeString(holiday.getTitle());
            parcel.writeString(holiday.getBannerimg2());
            parcel.writeString(holiday.getBannersweepstakeslink());
            parcel.writeString(holiday.getNavtitle());
            parcel.writeString(holiday.getSitewideBannerBorder());
            parcel.writeString(holiday.getBannerimg());
            // Boolean uses the same flag, then 1 for true or 0 for false, so null, false and true
            // all survive the round trip.
            if (holiday.getYearly() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(holiday.getYearly() ? 1 : 0);
            }
            parcel.writeString(holiday.getSlug());
            parcel.writeString(holiday.getStartDate());
            if (holiday.getHolidayId() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(holiday.getHolidayId());
            }
        }
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public com.ixtalix.findnsave.models.FSHoliday getParcel() {
        return holiday;
    }

    /**
     * Consumes values in exactly the order write produced them; the flags for offertype, yearly
     * and holidayId are read even when their value is null.
     */
    public static com.ixtalix.findnsave.models.FSHoliday read(android.os.Parcel parcel, org.parceler.IdentityCollection identityMap) {
        com.ixtalix.findnsave.models.FSHoliday holiday;
        int identity = parcel.readInt();
        // A known identity means this holiday was read earlier in the same parcel, so that
        // instance is returned and no fields are read.
        if (identityMap.containsKey(identity)) {
            // A slot that is only reserved, with no instance stored yet, cannot be handed out, so
            // reading stops with ParcelerRuntimeException.
            if (identityMap.isReserved(identity)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            holiday = (com.ixtalix.findnsave.models.FSHoliday) identityMap.get(identity);
        } else {
            // The new holiday is registered under a reserved slot before any of its fields are
            // read.
            int reservation = identityMap.reserve();
            holiday = new com.ixtalix.findnsave.models.FSHoliday();
            identityMap.put(reservation, holiday);
            Integer offertype = null;
            // The flag is read first; only a non-negative flag is followed by the value itself.
            if (parcel.readInt() < 0) {
                offertype = null;
            } else {
                offertype = parcel.readInt();
            }
            holiday.setOffertype(offertype);
            String bannersweepstakesimg = parcel.readString();
            holiday.setBannersweepstakesimg(bannersweepstakesimg);
            String bannerimgMobile = parcel.readString();
            holiday.setBannerimgMobile(bannerimgMobile);
            String sitewideUrl = parcel.readString();
            holiday.setSitewideUrl(sitewideUrl);
            String sitewideBannerSm = parcel.readString();
            holiday.setSitewideBannerSm(sitewideBannerSm);
            String endDate = parcel.readString();
            holiday.setEndDate(endDate);
            String sitewideBanner = parcel.readString();
            holiday.setSitewideBanner(sitewideBanner);
            String bannerlink2 = parcel.readString();
            holiday.setBannerlink2(bannerlink2);
            String query = parcel.readString();
            holiday.setQuery(query);
            String sitewideBannerMed = parcel.readString();
            holiday.setSitewideBannerMed(sitewideBannerMed);
            String icon = parcel.readString();
            holiday.setIcon(icon);
            String sitewideBannerColor = parcel.readString();
            holiday.setSitewideBannerColor(sitewideBannerColor);
            String bannerlink = parcel.readString();
            holiday.setBannerlink(bannerlink);
            String title = parcel.readString();
            holiday.setTitle(title);
            String bannerimg2 = parcel.readString();
            holiday.setBannerimg2(bannerimg2);
            String bannersweepstakeslink = parcel.readString();
            holiday.setBannersweepstakeslink(bannersweepstakeslink);
            String navtitle = parcel.readString();
            holiday.setNavtitle(navtitle);
            String sitewideBannerBorder = parcel.readString();
            holiday.setSitewideBannerBorder(sitewideBannerBorder);
            String bannerimg = parcel.readString();
            holiday.setBannerimg(bannerimg);
            Boolean yearly = null;
            if (parcel.readInt() < 0) {
                yearly = null;
            } else {
                // Only a stored 1 reads as true; any other int reads as false.
                yearly = parcel.readInt() == 1;
            }
            holiday.setYearly(yearly);
            String slug = parcel.readString();
            holiday.setSlug(slug);
            String startDate = parcel.readString();
            holiday.setStartDate(startDate);
            Integer holidayId = null;
            if (parcel.readInt() < 0) {
                holidayId = null;
            } else {
                holidayId = parcel.readInt();
            }
            holiday.setHolidayId(holidayId);
            // Maps the identity read at the start to the finished holiday, so later references to
            // that identity resolve to it.
            identityMap.put(identity, holiday);
        }
        return holiday;
    }

    public static final android.os.Parcelable.Creator<FSHoliday$$Parcelable> CREATOR = new android.os.Parcelable.Creator<FSHoliday$$Parcelable>() {
        @Override public FSHoliday$$Parcelable createFromParcel(android.os.Parcel parcel) {
            // Each top-level read gets its own identity map, matching writeToParcel.
            return new FSHoliday$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override public FSHoliday$$Parcelable[] newArray(int size) {
            return new FSHoliday$$Parcelable[size];
        }
    };
}
