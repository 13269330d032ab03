/*
 * API outcome event with a raw OkHttp body as its result. It extends the generic event directly,
 * not the response-body subclass, though both carry the same types.
 */
package com.ixtalix.findnsave.eventbus;

import com.ixtalix.findnsave.api.FSRetrofitError;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class FSRegisterBranchEvent extends BaseApiEvent<ResponseBody> {

    public FSRegisterBranchEvent(ResponseBody result, Response httpResponse) {
        super(result, httpResponse);
    }

    public FSRegisterBranchEvent(FSRetrofitError error) {
        super(error);
    }
}
