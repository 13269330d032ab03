/*
 * Event carrying the Play services advertising ID info as its result, which may be null.
 */
package com.ixtalix.findnsave.eventbus;

import android.support.annotation.Nullable;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class FSAdvertisingIdRetrievedEvent extends BaseEvent<AdvertisingIdClient.Info> {

    public FSAdvertisingIdRetrievedEvent(@Nullable AdvertisingIdClient.Info adInfo) {
        super(adInfo);
    }
}
