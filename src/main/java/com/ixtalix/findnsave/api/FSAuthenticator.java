/*
 * Responds to authentication challenges for the OAuth HTTP client by discarding the stored session
 * and request tokens. It then fetches fresh request tokens and resends the original request with a
 * newly signed Authorization header. Returning null tells OkHttp to stop retrying.
 */
package com.ixtalix.findnsave.api;

import android.content.Context;

import com.ixtalix.findnsave.utils.FSAccountUtils;
import com.ixtalix.findnsave.utils.FSLog;

import java.io.IOException;
import java.security.GeneralSecurityException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class FSAuthenticator implements Authenticator {

    private static final String TAG = "FSAuthenticator";
    private Context mContext;

    public FSAuthenticator(Context context) {
        mContext = context;
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        // responseCount is 1 for the first rejected response, so this allows at most two re-signed
        // retries before giving up.
        if (responseCount(response) >= 3) {
            return null; // If we've failed 3 times, give up.
        }

        // Drop the current session and fetch fresh request tokens.
        FSOAuthClient oAuthClient = FSOAuthClient.getInstance(mContext);
        Request request = response.request();
        Request authenticatedRequest = null;
        final String authorizationHeaderName = "Authorization";

        FSAccountUtils.cleanUpAfterLogout(mContext);
        // Request tokens are cleared before initTokens, so its reload finds no saved request pair.
        // Unless access tokens remain saved, it fetches a new pair synchronously on OkHttp's
        // thread.
        oAuthClient.clearRequestTokens();
        oAuthClient.initTokens();

        try {
            final String header = oAuthClient.getAuthorizationHeader(request.url().toString(), request.method());

            // The old header is removed first, so the retried request carries only the new
            // signature.
            authenticatedRequest = request.newBuilder()
                    .removeHeader(authorizationHeaderName)
                    .addHeader(authorizationHeaderName, header)
                    .build();
        } catch (GeneralSecurityException e) {
            FSLog.e(TAG, e);
        }

        // Stays null when signing failed, which makes OkHttp give up on the request.
        return authenticatedRequest;
    }
    private int responseCount(Response response) {
        int result = 1;
        // Walks back through the prior responses OkHttp chained for this call, counting one per
        // earlier attempt.
        while ((response = response.priorResponse()) != null) {
            result++;
        }
        return result;
    }
}
