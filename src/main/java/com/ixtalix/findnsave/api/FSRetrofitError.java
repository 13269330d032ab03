package com.ixtalix.findnsave.api;

import retrofit2.Response;

/**
 * The error FSRetrofitCallback hands to failure(): the message, the url of the failed request, the
 * HTTP response when the server answered (null when the call failed before or while reading the
 * answer) and the exception that caused it.
 */
public class FSRetrofitError extends RuntimeException {

    private final String mUrl;
    private final Response<?> mResponse;

    public FSRetrofitError(String message, String url, Response<?> response, Throwable cause) {
        super(message, cause);
        mUrl = url;
        mResponse = response;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * @return the HTTP response, or null when no response was received
     */
    public Response<?> getResponse() {
        return mResponse;
    }
}
