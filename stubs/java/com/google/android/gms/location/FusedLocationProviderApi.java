/*
 * Stand-in for Google Play services' fused location API (com.google.android.gms.location). The
 * real one asks the Play services program on a device, which these machines lack. Here it hands
 * on to android.location.LocationManager: the last location is the newest last-known fix of the
 * enabled providers, and updates come from the GPS and network providers. A client that is not
 * connected gets no last location (null).
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> mListeners = new HashMap<>();

    FusedLocationProviderApi() {
    }

    public Location getLastLocation(GoogleApiClient client) {
        if (!client.isConnected()) {
            return null;
        }
        LocationManager locationManager = getLocationManager(client);
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    /**
     * Fixes reach the listener on the calling thread's looper (the main looper if it has none),
     * until removeLocationUpdates. A new request for the same listener replaces the old one.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            final LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationManager locationManager = getLocationManager(client);
        android.location.LocationListener forwarder = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        List<String> providers = locationManager.getAllProviders();
        for (String provider : providers) {
            boolean wanted = LocationManager.NETWORK_PROVIDER.equals(provider)
                    || (LocationManager.GPS_PROVIDER.equals(provider)
                        && request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY);
            if (wanted) {
                locationManager.requestLocationUpdates(provider, request.getMinTime(), 0f, forwarder, looper);
            }
        }
        mListeners.put(listener, forwarder);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forwarder = mListeners.remove(listener);
        if (forwarder != null) {
            getLocationManager(client).removeUpdates(forwarder);
        }
    }

    private static LocationManager getLocationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
