/*
 * Handles the reply to a shopping-list fetch by making the local shopping list mirror the server's
 * results, then posting an FSShoppingListEvent with those results. A failure posts the event with
 * the error instead and leaves the local list untouched.
 */
package com.ixtalix.findnsave.api.callbacks;

import android.content.Context;

import com.ixtalix.findnsave.api.FSRetrofitCallback;
import com.ixtalix.findnsave.api.FSRetrofitError;
import com.ixtalix.findnsave.eventbus.FSShoppingListEvent;
import com.ixtalix.findnsave.models.FSShoppingListOffer;
import com.ixtalix.findnsave.utils.FSShoppingListHelper;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class FSShoppingListCallback extends FSRetrofitCallback<FSShoppingListOffer.FSShoppingListResults> {
    public FSShoppingListCallback(Context context) {
        super(context);
    }

    @Override
    public void success(FSShoppingListOffer.FSShoppingListResults offerResults, Response response) {

        // We will completely wipe the shopping list and repopulate with whatever the server gives us.
        FSShoppingListHelper.clearShoppingList(mContext);
        // Clearing must come first, or offers the server no longer returns would stay in the local
        // list. If addAll throws, the list is left empty and no event is posted.
        FSShoppingListHelper.addAll(mContext, offerResults.getListOffers());

        // post the event
        EventBus.getDefault().post(new FSShoppingListEvent(offerResults, response));
    }

    @Override
    public void failure(FSRetrofitError error) {
        super.failure(error);
        EventBus.getDefault().post(new FSShoppingListEvent(error));
    }
}
