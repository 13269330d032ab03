/*
 * Handles the reply to a remove-from-list request for one offer, whose id is fixed at construction
 * because the ResponseBody result is never parsed. On success it deletes that offer from the local
 * shopping list and then posts an FSRemoveFromListEvent. On failure it posts the event with the
 * error. Both events carry the id as a string, so listeners know which item the outcome concerns.
 */
package com.ixtalix.findnsave.api.callbacks;

import android.content.Context;

import com.ixtalix.findnsave.api.FSRetrofitCallback;
import com.ixtalix.findnsave.api.FSRetrofitError;
import com.ixtalix.findnsave.eventbus.FSRemoveFromListEvent;
import com.ixtalix.findnsave.utils.FSShoppingListHelper;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class FSRemoveFromListCallback extends FSRetrofitCallback<ResponseBody> {
    /**
     * Offer id that is removed locally and reported in either event; only the constructor sets it.
     */
    private long mOfferId;

    public FSRemoveFromListCallback(Context context, long offerId) {
        super(context);
        mOfferId = offerId;
    }

    @Override
    public void success(ResponseBody responseBody, Response response) {
        super.success(responseBody, response);

        // We need to remove the item from the shopping list database
        FSShoppingListHelper.remove(mContext, mOfferId);

        // post the event
        EventBus.getDefault().post(new FSRemoveFromListEvent(responseBody, response, String.valueOf(mOfferId)));
    }

    @Override
    public void failure(FSRetrofitError error) {
        super.failure(error);
        EventBus.getDefault().post(new FSRemoveFromListEvent(error, String.valueOf(mOfferId)));
    }
}
