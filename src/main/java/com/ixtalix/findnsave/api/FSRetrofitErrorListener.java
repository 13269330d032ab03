package com.ixtalix.findnsave.api;

/**
 * Classes implementing this interface can forward errors to a more general error handler.
 */
public interface FSRetrofitErrorListener {
    /**
     * Receives errors forwarded from individual request handlers.
     */
    void onRetrofitError(FSRetrofitError error);
}
