/*
 * API outcome event whose result is the FSShoppingListResults type nested in FSShoppingListOffer.
 * It is built from a result with its response or from an error.
 */
package com.ixtalix.findnsave.eventbus;

import com.ixtalix.findnsave.api.FSRetrofitError;
import com.ixtalix.findnsave.models.FSShoppingListOffer;

import retrofit2.Response;

public class FSShoppingListEvent extends BaseApiEvent<FSShoppingListOffer.FSShoppingListResults> {

    public FSShoppingListEvent(FSShoppingListOffer.FSShoppingListResults result, Response httpResponse) {
        super(result, httpResponse);
    }

    public FSShoppingListEvent(FSRetrofitError error) {
        super(error);
    }
}
