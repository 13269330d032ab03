/*
 * Stand-in for Google Play services' LocationRequest (com.google.android.gms.location): how often
 * and how precisely the stand-in fused location API asks android.location.LocationManager for
 * updates.
 */
package com.google.android.gms.location;

public class LocationRequest {

    /**
     * The most precise fixes: the stand-in asks the GPS and network providers; for any other
     * priority, the network provider alone.
     */
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long mInterval;
    private long mFastestInterval;
    private int mPriority;

    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        mFastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }

    /**
     * The least time between two updates: the fastest interval when one is set, else the interval.
     */
    long getMinTime() {
        return mFastestInterval > 0 ? mFastestInterval : mInterval;
    }

    int getPriority() {
        return mPriority;
    }
}
