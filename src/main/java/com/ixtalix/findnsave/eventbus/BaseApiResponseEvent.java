/*
 * Fixes the API event's result type to a raw OkHttp response body. Both constructors pass straight
 * to the parent.
 */
package com.ixtalix.findnsave.eventbus;

import com.ixtalix.findnsave.api.FSRetrofitError;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class BaseApiResponseEvent extends BaseApiEvent<ResponseBody> {

    public BaseApiResponseEvent(ResponseBody result, Response httpResponse) {
        super(result, httpResponse);
    }

    public BaseApiResponseEvent(FSRetrofitError error) {
        super(error);
    }
}
