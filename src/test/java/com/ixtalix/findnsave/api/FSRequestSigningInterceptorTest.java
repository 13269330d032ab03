/*
 * Covers the interceptor that signs API requests. One test makes a real first call on a fresh
 * install and expects it to be signed with a freshly fetched request token and accepted without
 * any retry. The other calls getHashableRequestUrl directly to pin down which URL the signature is
 * computed over for form, empty-form and JSON bodies.
 */
package com.ixtalix.findnsave.api;

import com.google.gson.JsonObject;
import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.analytics.FSAnalyticsHelper;

import org.junit.Test;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FSRequestSigningInterceptorTest extends FSAppTestBase {

    /** A fresh install's first call (device info at launch) fetches a request token, signs with it and is taken at once. */
    @Test
    public void firstFormCallIsSignedAndAccepted() {
        final Response<?>[] answer = {null};
        FSUserServiceHelper.storeDeviceInfo(context, "launch", new FSRetrofitCallback<ResponseBody>(context) {
            @Override
            public void success(ResponseBody body, Response raw) {
                answer[0] = raw;
            }
        });
        waitFor("the answer", () -> answer[0] != null);
        // No prior response means the server accepted the very first send.
        assertNull("accepted without a retry", answer[0].raw().priorResponse());
        assertTrue(FSOAuthClient.getInstance(context).hasRequestTokens());
        // The server files device info by device identifier, so this reads this device's entry.
        JsonObject info = server.records().getAsJsonObject("device_info")
                .getAsJsonObject(FSAnalyticsHelper.getDeviceUniqueIdentifier(context));
        assertEquals("launch", info.get("action").getAsString());
        assertEquals("android", info.get("platform").getAsString());
    }

    /** The signed URL carries a form body's fields after any query; other bodies and empty forms add nothing. */
    @Test
    public void signedUrlFoldsFormFieldsOnly() throws IOException {
        FSRequestSigningInterceptor interceptor = new FSRequestSigningInterceptor(context);
        String url = "http://findnsave.local:8089/api/v1/items/";
        RequestBody form = new FormBody.Builder().add("offerid", "301").add("tag", "a&b").build();
        // Form fields are appended as a query in the order they were added, with values
        // URL-encoded: "a&b" becomes a%26b.
        assertEquals(url + "?offerid=301&tag=a%26b", interceptor.getHashableRequestUrl(post(url, form)));
        // An existing query stays first and the form fields follow it, joined by "&".
        assertEquals(url + "?mid=7&offerid=301&tag=a%26b", interceptor.getHashableRequestUrl(post(url + "?mid=7", form)));
        // An empty form leaves the URL as it is, adding neither "&" nor "?".
        assertEquals(url + "?mid=7", interceptor.getHashableRequestUrl(post(url + "?mid=7", new FormBody.Builder().build())));
        // A JSON body is not folded into the URL, even though it holds a field of the same name.
        assertEquals(url, interceptor.getHashableRequestUrl(post(url, new FSTypedJsonString("{\"offerid\":301}"))));
    }

    /**
     * Builds a POST of the given body, the only kind of request these checks sign.
     */
    private static Request post(String url, RequestBody body) {
        return new Request.Builder().url(url).post(body).build();
    }
}
