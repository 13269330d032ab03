/*
 * Builds the parameter map for a versions request from the application context. It mixes the
 * build's version name, the client id, the last known coordinates, the location state and integer
 * flags. Booleans are sent as 1 or 0.
 */
package com.ixtalix.findnsave.api;

import android.content.Context;

import com.ixtalix.findnsave.BuildConfig;
import com.ixtalix.findnsave.FSApplication;
import com.ixtalix.findnsave.analytics.FSAnalyticsHelper;
import com.ixtalix.findnsave.utils.FSLocationServices;
import com.ixtalix.findnsave.utils.FSUtils;

import java.util.HashMap;
import java.util.Map;

public final class FSVersionServiceHelper {

    public static Map<String, Object> getVersionsEndpointParams() {
        Context context = FSApplication.getApp().getApplicationContext();
        boolean firstLaunch = FSUtils.isFirstLaunch(context);
        int bluetoothEnabled = FSUtils.booleanToInteger(FSUtils.isBluetoothEnabled());
        Map<String, Object> params = new HashMap<>();
        // Sent as the build's version name, not read from the installed package.
        params.put("version", BuildConfig.VERSION_NAME);
        // The first-launch flag is turned into 1 or 0 inline, matching the bluetoothaccess value
        // produced by booleanToInteger.
        params.put("firstlaunch", firstLaunch ? 1 : 0);
        params.put("clientid", FSAnalyticsHelper.getDeviceUniqueIdentifier(context));
        // Latitude and longitude come from two separate getKnownLocation calls.
        params.put("lat", FSLocationServices.getInstance().getKnownLocation().getLatitude());
        params.put("lon", FSLocationServices.getInstance().getKnownLocation().getLongitude());
        params.put("locationaccess", FSLocationServices.getInstance().getGpsState());
        params.put("bluetoothaccess", bluetoothEnabled);
        return params;
    }
}
