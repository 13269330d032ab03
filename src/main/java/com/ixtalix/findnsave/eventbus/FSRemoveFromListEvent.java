/*
 * API outcome event with a raw body result that also carries a string id. The id is set on both
 * the success path and the error path, so a subscriber can tell calls apart by it either way.
 */
package com.ixtalix.findnsave.eventbus;

import com.ixtalix.findnsave.api.FSRetrofitError;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class FSRemoveFromListEvent extends BaseApiResponseEvent {

    public String id;

    public FSRemoveFromListEvent(ResponseBody result, Response httpResponse, String id) {
        super(result, httpResponse);
        this.id = id;
    }

    public FSRemoveFromListEvent(FSRetrofitError error, String id) {
        super(error);
        this.id = id;
    }
}
