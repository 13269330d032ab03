/*
 * Stand-in for Google Play services' LocationListener (com.google.android.gms.location): receives
 * the fixes that the stand-in fused location API passes on from android.location.LocationManager.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
