/*
 * API outcome event whose result is a generic Gson JSON tree. It is built either from a result
 * with its response or from an error.
 */
package com.ixtalix.findnsave.eventbus;

import com.google.gson.JsonElement;
import com.ixtalix.findnsave.api.FSRetrofitError;

import retrofit2.Response;

public class FSAddToListEvent extends BaseApiEvent<JsonElement> {

    public FSAddToListEvent(JsonElement result, Response httpResponse) {
        super(result, httpResponse);
    }

    public FSAddToListEvent(FSRetrofitError error) {
        super(error);
    }
}
