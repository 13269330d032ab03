/*
 * Handles the reply to an add-to-list request. On success it stores the returned offer JSON in the
 * local shopping list under its offer id, then posts an FSAddToListEvent. On failure it posts the
 * event carrying the error. The base callback runs first in both paths, and the local list is
 * updated before any listener is told.
 */
package com.ixtalix.findnsave.api.callbacks;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixtalix.findnsave.api.FSRetrofitCallback;
import com.ixtalix.findnsave.api.FSRetrofitError;
import com.ixtalix.findnsave.eventbus.FSAddToListEvent;
import com.ixtalix.findnsave.utils.FSShoppingListHelper;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class FSAddToListCallback extends FSRetrofitCallback<JsonElement> {
    public FSAddToListCallback(Context context) {
        super(context);
    }

    @Override
    public void success(JsonElement result, Response response) {
        super.success(result, response);

        // The reply must be a JSON object holding a numeric offerid; otherwise Gson throws here
        // and nothing is stored or posted.
        JsonObject offer = result.getAsJsonObject();
        long offerId = offer.get("offerid").getAsLong();
        FSShoppingListHelper.add(mContext, offerId, offer);

        // post the event
        EventBus.getDefault().post(new FSAddToListEvent(result, response));
    }

    @Override
    public void failure(FSRetrofitError error) {
        super.failure(error);
        EventBus.getDefault().post(new FSAddToListEvent(error));
    }
}
