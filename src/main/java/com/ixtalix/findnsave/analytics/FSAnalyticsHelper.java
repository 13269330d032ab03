/*
 * Derives the values FSAnalytics sends. It supplies the device's ANDROID_ID as a fallback user ID,
 * turns a birth date into an age-range string for the age property, and builds FSAnalyticsParams
 * for offers, retailers, stores, and circulars. Each params builder fixes the content type and
 * maps model fields onto FSAnalytics.Param keys. Optional retailer arguments add fields only when
 * they are non-null.
 */
package com.ixtalix.findnsave.analytics;

import android.content.Context;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.ixtalix.findnsave.models.FSCircular;
import com.ixtalix.findnsave.models.FSOffer;
import com.ixtalix.findnsave.models.FSRetailer;
import com.ixtalix.findnsave.models.FSStore;

import java.util.Calendar;
import java.util.Date;

public class FSAnalyticsHelper {

    public static final String TAG = FSAnalyticsHelper.class.getSimpleName();

    public static String getDeviceUniqueIdentifier(Context context) {
        // Reads ANDROID_ID from secure settings; FSAnalytics uses it as the user ID when nobody is
        // signed in.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Age in whole years, one less while this year's birthday is still to come. A null date, or an
     * age under 18, gives null.
     */
    public static String getBucketedAge(Date dob) {
        String ageBucket = null;

        if (dob != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(dob);
            int year = cal.get(Calendar.YEAR);
            // Calendar months are zero-based, and month*100+day orders dates within a year. For
            // example, a birthday of June 15 encodes as 515 and May 20 as 420; since 420 < 515,
            // the birthday has not yet come and the age is decremented.
            int birthday = cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DAY_OF_MONTH);

            cal = Calendar.getInstance();
            int thisYear = cal.get(Calendar.YEAR);

            int age = thisYear - year;
            if (cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DAY_OF_MONTH) < birthday) {
                age--;
            }

            // Each bucket's upper bound is inclusive: age 24 gives "18-24" and 25 gives "25-34".
            // Once reached, the last branch always matches.
            if (age < 18) {
                ageBucket = null; // Under 18
            }
            else if (age <= 24) {
                ageBucket = "18-24";
            }
            else if (age <= 34) {
                ageBucket = "25-34";
            }
            else if (age <= 44) {
                ageBucket = "35-44";
            }
            else if (age <= 54) {
                ageBucket = "45-54";
            }
            else if (age <= 64) {
                ageBucket = "55-64";
            }
            else if (age >= 65) {
                ageBucket = "65+";
            }
        }

        return ageBucket;
    }

    @NonNull
    public static FSAnalyticsParams getOfferParams(@NonNull FSOffer offer) {
        // Maps the offer's ID, title, category, brand, end date, retailer, and source onto param
        // keys under content type "offer"; FSAnalytics' offer tracking methods call this.
        return FSAnalyticsParams.create()
                .put(FSAnalytics.Param.CONTENT_TYPE, FSAnalytics.ContentType.OFFER)

                .put(FSAnalytics.Param.ITEM_ID, offer.getId())
                .put(FSAnalytics.Param.ITEM_NAME, offer.getTitle())
                .putFirst(FSAnalytics.Param.ITEM_CATEGORY, offer.getCategory())

                .putFirst(FSAnalytics.Param.ITEM_BRAND, offer.getBname())
                .put(FSAnalytics.Param.END_DATE, offer.getEnddate())

                .put(FSAnalytics.Param.RETAILER_ID, offer.getRid())
                .put(FSAnalytics.Param.RETAILER_NAME, offer.getRname())
                .put(FSAnalytics.Param.OFFER_SOURCE, offer.getSource());
    }

    @NonNull
    public static FSAnalyticsParams getRetailerParams(@NonNull FSRetailer retailer) {
        // Retailer ID and name become the item fields, and the retailer's store types feed the
        // item category.
        return FSAnalyticsParams.create()
                .put(FSAnalytics.Param.CONTENT_TYPE, FSAnalytics.ContentType.RETAILER)

                .put(FSAnalytics.Param.ITEM_ID, retailer.getId())
                .put(FSAnalytics.Param.ITEM_NAME, retailer.getName())
                .putFirst(FSAnalytics.Param.ITEM_CATEGORY, retailer.getStoreTypes());
    }

    @NonNull
    public static FSAnalyticsParams getStoreParams(@NonNull FSStore store, FSRetailer retailer) {
        // Stores report content type "retailer", with the retailer's ID and name as item fields
        // and the store's own ID under STORE_ID. The item category is added only when a retailer
        // is passed.
        FSAnalyticsParams params = FSAnalyticsParams.create()
                .put(FSAnalytics.Param.CONTENT_TYPE, FSAnalytics.ContentType.RETAILER)

                .put(FSAnalytics.Param.ITEM_ID, store.getRetailerId())
                .put(FSAnalytics.Param.ITEM_NAME, store.getRetailerName())

                .put(FSAnalytics.Param.STORE_ID, store.getStoreId());

        if (retailer != null) {
            params.putFirst(FSAnalytics.Param.ITEM_CATEGORY, retailer.getStoreTypes());
        }

        return params;
    }

    @NonNull
    public static FSAnalyticsParams getCircularParams(@NonNull FSCircular circular, FSRetailer retailer) {
        // The retailer ID always comes from the circular; the retailer name is added only when a
        // retailer object is passed.
        FSAnalyticsParams params = FSAnalyticsParams.create()
                .put(FSAnalytics.Param.CONTENT_TYPE, FSAnalytics.ContentType.CIRCULAR)

                .put(FSAnalytics.Param.ITEM_ID, circular.getCircularid())
                .put(FSAnalytics.Param.ITEM_NAME, circular.getTitle())

                .put(FSAnalytics.Param.RETAILER_ID, circular.getRetailerid());

        if (retailer != null) {
            params.put(FSAnalytics.Param.RETAILER_NAME, retailer.getName());
        }

        return params;
    }

}
