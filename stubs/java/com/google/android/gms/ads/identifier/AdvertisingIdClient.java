/*
 * Stand-in for Google Play services' AdvertisingIdClient (com.google.android.gms.ads.identifier).
 * The real client asks the Play services program on a device, which these machines lack. Here the
 * answer is that of a device whose user limits ad tracking: the all-zero advertising id with the
 * limit flag set. Without the package com.google.android.gms on the device it throws
 * GooglePlayServicesNotAvailableException.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {

    private static final String LIMITED_AD_ID = "00000000-0000-0000-0000-000000000000";

    public static Info getAdvertisingIdInfo(Context context) throws IOException,
            GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (status != ConnectionResult.SUCCESS) {
            throw new GooglePlayServicesNotAvailableException(status);
        }
        return new Info(LIMITED_AD_ID, true);
    }

    public static final class Info {

        private final String mId;
        private final boolean mLimitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            mId = id;
            mLimitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return mId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return mLimitAdTrackingEnabled;
        }
    }
}
