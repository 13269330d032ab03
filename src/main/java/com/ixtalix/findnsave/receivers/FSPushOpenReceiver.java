package com.ixtalix.findnsave.receivers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.ixtalix.findnsave.services.FSPushOpenIntentService;

/**
 * On receiving a notification initiated open, pass the intent data to a service from this
 * receiver to complete work.
 */
public class FSPushOpenReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is replaced by an empty one so the service still opens the default screen.
        Intent wakeIntent = intent == null ? new Intent() : intent;

        // The explicit component keeps the wakeful start aimed at this app's own open service,
        // whatever the incoming intent named.
        ComponentName comp = new ComponentName(context.getPackageName(), FSPushOpenIntentService.class.getName());

        // startWakefulService holds a wake lock until the service calls completeWakefulIntent with
        // this same intent.
        startWakefulService(context, wakeIntent.setComponent(comp));

    }
}
