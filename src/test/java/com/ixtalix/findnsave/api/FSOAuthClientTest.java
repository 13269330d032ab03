/*
 * Checks how the OAuth client gets and keeps request tokens. initTokens calls the listener once
 * tokens are ready, and mReady counts those calls, so a test can tell a background fetch (the
 * count rises only after a wait) from an answer out of storage (the count rises at once). Tokens
 * are kept in default shared preferences as the token and secret joined by a comma.
 */
package com.ixtalix.findnsave.api;

import android.preference.PreferenceManager;

import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.utils.FSConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FSOAuthClientTest extends FSAppTestBase {

    /**
     * A one-element array so the listener lambda can increment it.
     */
    private final int[] mReady = {0};
    private final FSOAuthClient.OAuthTokenListener mListener = () -> mReady[0]++;

    /** As a web page or the logout flow asks for it: fetched in the background, stored, then answered from storage. */
    @Test
    public void requestTokenIsFetchedKeptAndReused() {
        FSOAuthClient client = FSOAuthClient.getInstance(context);
        client.initTokens(mListener);
        waitFor("the request token", () -> mReady[0] == 1);
        FSUser token = client.getCredentials();
        assertTrue(token.hasTokens());
        // Storage format: token, a comma, then secret, under the request-token preference key.
        assertEquals(token.getToken() + "," + token.getSecret(), PreferenceManager.getDefaultSharedPreferences(context)
                .getString("com.ixtalix.findnsave.oauth_request_tokens", null));

        // No wait here: with a stored token the second call must reach the listener before
        // initTokens returns.
        client.initTokens(mListener);
        assertEquals("the kept token answers at once", 2, mReady[0]);
        assertEquals(token.getToken(), client.getCredentials().getToken());
    }

    /** A fetch that cannot reach the server shows the unexpected-error toast and never reports success. */
    @Test
    public void failedFetchShowsToast() {
        // Points the client at a custom host and port through the debug preferences; the test
        // expects the token fetch to fail there.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(FSConstants.PREF_KEY_DEBUG_USE_CUSTOM_HOST, true)
                .putString(FSConstants.PREF_KEY_DEBUG_HOST, "127.0.0.1")
                .putString(FSConstants.PREF_KEY_DEBUG_PORT, "1").commit();
        FSOAuthClient.getInstance(context).initTokens(mListener);
        waitFor("the toast", () -> ShadowToast.shownToastCount() == 1);
        assertEquals(context.getString(R.string.fs_retrofit_unexpected), ShadowToast.getTextOfLatestToast());
        // On failure the listener is never called and no request token is kept.
        assertEquals(0, mReady[0]);
        assertFalse(FSOAuthClient.getInstance(context).hasRequestTokens());
    }
}
