/*
 * Exercises how the API client handles 401 answers from the test server. record() returns a
 * callback that stores either the Retrofit Response or the FSRetrofitError in the shared slot
 * mResult, clearing it first so each wait sees only the latest call. The tests then walk okhttp's
 * priorResponse chain to count how many times a request was sent before its final answer.
 */
package com.ixtalix.findnsave.api;

import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.analytics.FSAnalyticsHelper;
import com.ixtalix.findnsave.api.services.FSUserService;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FSAuthenticatorTest extends FSAppTestBase {

    /**
     * A one-element array so the lambdas and the anonymous callback can write to it.
     */
    private final Object[] mResult = {null};

    /**
     * Must be called right before each enqueue, since it clears the slot that the following
     * waitFor watches.
     */
    private <T> FSRetrofitCallback<T> record() {
        mResult[0] = null;
        return new FSRetrofitCallback<T>(context) {
            @Override
            public void success(T body, Response raw) {
                mResult[0] = raw;
            }

            @Override
            public void failure(FSRetrofitError error) {
                mResult[0] = error;
            }
        };
    }

    /** The server restarted and forgot both the kept request token and the signed-in session: the 401 ends the session, a new request token is fetched and the call goes through. */
    @Test
    public void forgottenSessionIsReplacedAndCallRetried() {
        FSOAuthClient client = FSOAuthClient.getInstance(context);
        FSUserServiceHelper.storeDeviceInfo(context, "launch", record());
        waitFor("the first call", () -> mResult[0] instanceof Response);
        // Keep the current request token, then give the client access tokens the server will not
        // know, and reset the server's state.
        String oldToken = client.getCredentials().getToken();
        client.initAccessTokens("forgotten-key", "forgotten-secret");
        server.reset();

        FSUserServiceHelper.storeDeviceInfo(context, "restore", record());
        waitFor("the retried call", () -> mResult[0] != null);
        okhttp3.Response raw = ((Response<?>) mResult[0]).raw();
        // A final 200 whose prior response is a 401 means exactly one resend after the refusal.
        assertEquals(200, raw.code());
        assertEquals(401, raw.priorResponse().code());
        // The retry path must have ended the session and fetched a different request token.
        assertFalse("signed out", client.isLoggedIn());
        assertNotEquals(oldToken, client.getCredentials().getToken());
        // The resent call reached the server: its "restore" action replaced the earlier "launch"
        // for this device.
        assertEquals("restore", server.records().getAsJsonObject("device_info")
                .getAsJsonObject(FSAnalyticsHelper.getDeviceUniqueIdentifier(context)).get("action").getAsString());
    }

    /** A call the server keeps refusing (a wrong password) is sent three times, then its 401 reaches failure(). */
    @Test
    public void refusedCallGivesUpAfterThirdAnswer() {
        Map<String, String> form = new HashMap<>();
        form.put("username", "demo@findnsave.local");
        form.put("password", "wrong");
        // Calls the OAuth-signed user service directly, without a helper, so the raw refusal chain
        // is what comes back.
        FSAPIService.getInstance(context).getOAuthService(FSUserService.class).loginUserWithEmail(form)
                .enqueue(record());
        waitFor("the failure", () -> mResult[0] != null);
        assertTrue(mResult[0] instanceof FSRetrofitError);
        okhttp3.Response raw = ((FSRetrofitError) mResult[0]).getResponse().raw();
        // A final 401 with two earlier answers and none before them means the request was sent
        // three times in all.
        assertEquals(401, raw.code());
        assertNotNull(raw.priorResponse().priorResponse());
        assertNull(raw.priorResponse().priorResponse().priorResponse());
    }
}
