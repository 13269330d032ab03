/*
 * Event carrying one shopping list offer as its result, with no API response attached.
 */
package com.ixtalix.findnsave.eventbus;

import com.ixtalix.findnsave.models.FSShoppingListOffer;

public class FSPendingRemoveEvent extends BaseEvent<FSShoppingListOffer> {
    public FSPendingRemoveEvent(FSShoppingListOffer offer) {
        super(offer);
    }
}
