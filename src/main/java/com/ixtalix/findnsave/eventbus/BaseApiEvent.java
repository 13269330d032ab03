/*
 * Carries the outcome of one API call. The success constructor keeps a result and its HTTP
 * response with no error. The error constructor keeps the error, takes the response from it and
 * leaves the result null.
 */
package com.ixtalix.findnsave.eventbus;

import com.ixtalix.findnsave.api.FSRetrofitError;

import retrofit2.Response;

public class BaseApiEvent<R> {
    public R mResult;
    public FSRetrofitError mFSRetrofitError;
    public Response mHttpResponse;

    public BaseApiEvent(R result, Response httpResponse) {
        this.mResult = result;
        this.mHttpResponse = httpResponse;
        mFSRetrofitError = null;
    }

    /**
     * The error must not be null, because getResponse is called on it.
     */
    public BaseApiEvent(FSRetrofitError error) {
        mResult = null;
        mHttpResponse = error.getResponse();
        mFSRetrofitError = error;
    }

    public boolean hasResult() {
        return mResult != null;
    }

    public boolean hasError() {
        return mFSRetrofitError != null;
    }

    /**
     * A null response, as on an error that holds none, gives false instead of throwing.
     */
    public boolean isSuccessful() {
        return mHttpResponse != null && mHttpResponse.isSuccessful();
    }
}
