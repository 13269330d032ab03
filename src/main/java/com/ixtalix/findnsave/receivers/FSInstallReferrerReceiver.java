/*
 * Hands every broadcast it receives, unchanged, to Branch's InstallListener, building a new
 * listener instance for each broadcast.
 */
package com.ixtalix.findnsave.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.branch.referral.InstallListener;

public class FSInstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        InstallListener branchInstallListener = new InstallListener();
        branchInstallListener.onReceive(context, intent);
    }
}
