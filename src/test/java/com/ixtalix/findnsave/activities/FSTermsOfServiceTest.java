/*
 * Drives the terms-of-service screen in two modes, one asking for acceptance and one only showing
 * the terms, and checks the page it loads and the result code it finishes with. open() builds and
 * sets up the activity from the router's terms intent, then waits until the embedded WebView has
 * loaded the terms page before a test acts on it. Accepting must send this device's identifier to
 * the test server, which records it under "terms_accepted". Backing out counts as a refusal only
 * when acceptance was asked for.
 */
package com.ixtalix.findnsave.activities;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.analytics.FSAnalyticsHelper;
import com.ixtalix.findnsave.utils.FSConstants;
import com.ixtalix.findnsave.utils.FSRouter;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FSTermsOfServiceTest extends FSAppTestBase {

    /** Opens the terms as the main screen does, asking for acceptance or not; waits for the page. */
    private FSTermsOfService open(boolean showAccept) {
        final FSTermsOfService terms = Robolectric.buildActivity(FSTermsOfService.class,
                new FSRouter(context).getTermsIntent(showAccept)).setup().get();
        // The fragment's root view is cast straight to WebView, so the webview fragment's view
        // must itself be the WebView.
        final WebView page = (WebView) terms.getSupportFragmentManager().findFragmentById(R.id.webview_fragment).getView();
        // The URL may load only after setup returns, so the test waits; without this, the
        // startsWith check below could run on null.
        waitFor("the terms page", () -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://findnsave.local:8089/webview/tos-privacy/"));
        return terms;
    }

    @Test
    public void acceptRecordsItAndCloses() {
        final FSTermsOfService terms = open(true);
        assertEquals(View.VISIBLE, terms.findViewById(R.id.accept_wrapper).getVisibility());
        // The click sends the acceptance in the background, so the next steps wait on the server's
        // record rather than checking it at once.
        terms.findViewById(R.id.accept_button).performClick();

        final String clientId = FSAnalyticsHelper.getDeviceUniqueIdentifier(context);
        // The check runs on the JSON text of the whole array, so it passes once any entry contains
        // this device's identifier.
        waitFor("the acceptance", () -> server.records().getAsJsonArray("terms_accepted").toString().contains(clientId));
        assertTrue(terms.isFinishing());
        assertEquals(FSConstants.RESULT_CODE_TOS_ACCEPTED, shadowOf(terms).getResultCode());
    }

    @Test
    public void goingBackRefusesOnlyWhenAskedToAccept() {
        FSTermsOfService asked = open(true);
        // With acceptance asked for, going back finishes the screen with the not-accepted code
        // instead of leaving the result unset.
        asked.onBackPressed();
        assertTrue(asked.isFinishing());
        assertEquals(FSConstants.RESULT_CODE_TOS_NOT_ACCEPTED, shadowOf(asked).getResultCode());

        FSTermsOfService closed = open(true);
        // The home arrow in the action bar must give the same refusal as the back key.
        shadowOf(closed).clickMenuItem(android.R.id.home);
        assertTrue(closed.isFinishing());
        assertEquals(FSConstants.RESULT_CODE_TOS_NOT_ACCEPTED, shadowOf(closed).getResultCode());

        // Each open() builds a fresh activity, so this read-only screen does not depend on the two
        // screens above.
        FSTermsOfService read = open(false);
        assertEquals(View.GONE, read.findViewById(R.id.accept_wrapper).getVisibility());
        read.onBackPressed();
        assertTrue(read.isFinishing());
        // Read-only mode sets no result of its own, so the code stays at the platform default of
        // RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(read).getResultCode());
        // None of the three screens may have recorded an acceptance.
        assertEquals(0, server.records().getAsJsonArray("terms_accepted").size());
    }
}
