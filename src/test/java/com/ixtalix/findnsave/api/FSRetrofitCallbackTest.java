/*
 * Checks the default error handling of FSRetrofitCallback on offer-detail calls. askOffer resets
 * the shared mError and mDone fields, enqueues the call with a callback that records the error
 * before passing it on to the default handling, and waits for then(), which must also run after a
 * failure. The context given decides whether a toast appears: a screen gets one and the
 * application context none. The text depends on whether an HTTP answer came back and whether the
 * device has an active network.
 */
package com.ixtalix.findnsave.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.activities.FSAcknowledgementsActivity;
import com.ixtalix.findnsave.models.FSOffer;
import com.ixtalix.findnsave.utils.FSConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FSRetrofitCallbackTest extends FSAppTestBase {

    /**
     * Both fields are reset at the start of each askOffer call, so they describe only the latest
     * request.
     */
    private FSRetrofitError mError;
    private boolean mDone;

    /** Asks the offer details for the id as a screen does, through the default callback with this context. */
    private void askOffer(Context from, long offerId) {
        mError = null;
        mDone = false;
        FSOffer.getService(from).details(offerId).enqueue(new FSRetrofitCallback<FSOffer.FeaturedOfferResults>(from) {
            @Override
            public void failure(FSRetrofitError error) {
                mError = error;
                // Calling super keeps the default handling, which shows the toast the tests check.
                super.failure(error);
            }

            @Override
            public void then() {
                // The waitFor in askOffer relies on then() running after failure() as well as
                // after success.
                mDone = true;
            }
        });
        waitFor("then()", () -> mDone);
    }

    /** A server answer of 404 reaches failure() with its status line and url, and the screen toasts the status. */
    @Test
    public void httpErrorReachesFailureWithStatusToast() {
        FSAcknowledgementsActivity screen = Robolectric.buildActivity(FSAcknowledgementsActivity.class).setup().get();
        // An offer id the server does not have, so the answer is a 404.
        askOffer(screen, 999999);
        assertEquals("Retrofit error response: HTTP 404 Not Found", mError.getMessage());
        // The error carries the full URL the API service builds for the details path.
        assertEquals(FSAPIService.getInstance(context).getURL("/api/v1/offers/999999/details/"), mError.getUrl());
        assertEquals(404, mError.getResponse().code());
        // The toast is the server-failure string followed by ": " and the status code.
        assertEquals(screen.getString(R.string.fs_retrofit_server_failure) + ": 404", ShadowToast.getTextOfLatestToast());
    }

    /** With no answer at all the toast tells an unreachable server from a missing network; a non-screen context toasts nothing. */
    @Test
    public void transportFailureToastFollowsNetworkState() {
        // The custom host and port through the debug preferences make the call fail with no
        // answer.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(FSConstants.PREF_KEY_DEBUG_USE_CUSTOM_HOST, true)
                .putString(FSConstants.PREF_KEY_DEBUG_HOST, "127.0.0.1")
                .putString(FSConstants.PREF_KEY_DEBUG_PORT, "1").commit();
        FSAcknowledgementsActivity screen = Robolectric.buildActivity(FSAcknowledgementsActivity.class).setup().get();
        askOffer(screen, 301);
        // No response and an IOException cause, while a network is still active, give the
        // unreachable-server toast.
        assertNull(mError.getResponse());
        assertTrue(mError.getCause() instanceof IOException);
        assertEquals(screen.getString(R.string.network_unreachable), ShadowToast.getTextOfLatestToast());

        // With no active network, the same transport failure gives the network-failure toast
        // instead.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        askOffer(screen, 301);
        assertEquals(screen.getString(R.string.network_failure), ShadowToast.getTextOfLatestToast());

        // With the application context the error still reaches failure(), but no third toast is
        // shown.
        askOffer(context, 301);
        assertTrue(mError.getCause() instanceof IOException);
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
