/*
 * Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api). The real
 * client binds to the Play services program on a device, which these machines lack. connect()
 * succeeds when the package com.google.android.gms is installed on the device and fails with
 * SERVICE_MISSING otherwise; as on a device, the outcome reaches the callbacks later, on the main
 * thread. The only API served is the fused location API (LocationServices), which hands on to
 * android.location.LocationManager.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        private final Context mContext;
        private final List<ConnectionCallbacks> mConnectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<>();

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * The stand-in client serves the location API alone, so there is nothing to record.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mConnectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Context mContext;
    private final List<ConnectionCallbacks> mConnectionCallbacks;
    private final List<OnConnectionFailedListener> mFailedListeners;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mConnecting;
    private boolean mConnected;

    private GoogleApiClient(Builder builder) {
        mContext = builder.mContext;
        mConnectionCallbacks = new ArrayList<>(builder.mConnectionCallbacks);
        mFailedListeners = new ArrayList<>(builder.mFailedListeners);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Starts connecting; does nothing while connected or already connecting. onConnected or
     * onConnectionFailed follows on the main thread.
     */
    public void connect() {
        if (mConnected || mConnecting) {
            return;
        }
        mConnecting = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mConnecting = false;
                int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext);
                if (status == ConnectionResult.SUCCESS) {
                    mConnected = true;
                    for (ConnectionCallbacks callbacks : mConnectionCallbacks) {
                        callbacks.onConnected(null);
                    }
                } else {
                    ConnectionResult result = new ConnectionResult(status);
                    for (OnConnectionFailedListener listener : mFailedListeners) {
                        listener.onConnectionFailed(result);
                    }
                }
            }
        });
    }

    public boolean isConnected() {
        return mConnected;
    }
}
