/*
 * Stand-in for the Fabric SDK (io.fabric.sdk.android), which no registry serves any more.
 * Fabric.with starts the given kits; here it only logs their names through android.util.Log,
 * since the kits log locally and send nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static final String TAG = "Fabric";

    private static Fabric sInstance;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            sInstance = new Fabric();
            StringBuilder names = new StringBuilder();
            for (Kit kit : kits) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(kit.getClass().getSimpleName());
            }
            Log.i(TAG, "Initialized kits: " + names);
        }
        return sInstance;
    }
}
