/*
 * Records the most recent telephony service state so other code can ask whether the phone
 * currently has cellular service. initialize must run once to register the shared instance with
 * TelephonyManager; the system then calls onServiceStateChanged, and serviceAvailable reads the
 * stored state.
 */
package com.ixtalix.findnsave.utils;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

/**
 * Keeps track of the latest telephony service state.
 */
public class FSPhoneStateMonitor extends PhoneStateListener {
    private static final String TAG = FSPhoneStateMonitor.class.getSimpleName();

    /**
     * Stays null until the first service-state callback arrives.
     */
    private ServiceState mServiceState;
    private static FSPhoneStateMonitor sInstance;

    private FSPhoneStateMonitor() {

    }

    /**
     * Get the shared phone state monitor instance.
     */
    public static FSPhoneStateMonitor getInstance() {
        // Created on the first call; later calls return the same instance that initialize
        // registers.
        if (sInstance == null) {
            sInstance = new FSPhoneStateMonitor();
        }
        return sInstance;
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        mServiceState = serviceState;
        FSLog.d(TAG, "%d", serviceState.getState());
    }

    /**
     * Initialize the PhoneStateMonitor
     * @param context - this is needed to get the TelephonyManager
     */
    public static void initialize(Context context) {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Registers only for service-state changes, so onServiceStateChanged is the only callback
        // this listener receives.
        tm.listen(FSPhoneStateMonitor.getInstance(),
                PhoneStateListener.LISTEN_SERVICE_STATE);
    }

    public boolean serviceAvailable() {
        // Returns false before any callback has arrived, and for every state other than
        // STATE_IN_SERVICE.
        if (mServiceState != null && mServiceState.getState() == ServiceState.STATE_IN_SERVICE) {
            return true;
        } else {
            return false;
        }
    }
}
