/*
 * Tests what the page's WebViewClient does with each tapped link. Each tap builds a fresh web page
 * screen on a fixed start URL, finds the WebView in its base webview fragment, and calls the
 * client's shouldOverrideUrlLoading directly. mPage and mWebView are replaced on every tap, so
 * each assertion reads the latest page only. started() pops the next activity that page started
 * for a result, and receiveResult feeds a result back to test how the page reacts.
 */
package com.ixtalix.findnsave.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.activities.FSAuthenticationActivity;
import com.ixtalix.findnsave.activities.FSContactPickerActivity;
import com.ixtalix.findnsave.activities.FSMainActivity;
import com.ixtalix.findnsave.activities.FSStoreActivity;
import com.ixtalix.findnsave.activities.FSWebviewActivity;
import com.ixtalix.findnsave.fragments.FSBaseWebviewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the page's WebViewClient does with each link the user taps, as the WebView hands it over. */
public class FSWebviewClientTest extends FSAppTestBase {

    /**
     * Set by each tap, so results and loads from an earlier tap never reach later assertions.
     */
    private FSWebviewActivity mPage;
    private WebView mWebView;

    /**
     * Returns the client's answer: true means it handled the link itself, false means the WebView
     * loads it.
     */
    private boolean tap(String link) {
        Intent open = new Intent(context, FSWebviewActivity.class)
                .putExtra(FSConstants.EXTRA_WEBVIEW_URL, "https://example.org/start");
        mPage = Robolectric.buildActivity(FSWebviewActivity.class, open).setup().get();
        mWebView = ((FSBaseWebviewFragment) mPage.getSupportFragmentManager()
                .findFragmentById(R.id.fs_base_webview_fragment)).getWebView();
        return shadowOf(mWebView).getWebViewClient().shouldOverrideUrlLoading(mWebView, link);
    }

    /**
     * Returns null when nothing was started, so reading .intent on it would throw.
     */
    private ShadowActivity.IntentForResult started() {
        return shadowOf(mPage).getNextStartedActivityForResult();
    }

    @Test
    public void appLinksCloseConfirmOrOpenTheirScreens() {
        // The close link finishes the page with result code 1003.
        assertTrue(tap("fns://close"));
        assertEquals(1003, shadowOf(mPage).getResultCode());
        assertTrue(mPage.isFinishing());

        // Confirming with accept=true finishes the page with RESULT_OK.
        assertTrue(tap("fns://terms-confirm?accept=true"));
        assertEquals(Activity.RESULT_OK, shadowOf(mPage).getResultCode());
        assertTrue(mPage.isFinishing());

        tap("fns://featured");
        Intent main = started().intent;
        assertEquals(FSMainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen is started with FLAG_ACTIVITY_CLEAR_TASK, so the tasks's screens below
        // it are cleared; the tap's return value is not checked here.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        tap("fns://mmsshare?sharingmessage=Hi&minshares=2");
        ShadowActivity.IntentForResult share = started();
        assertEquals(FSContactPickerActivity.class.getName(), share.intent.getComponent().getClassName());
        // The share screen uses request code 1003, and minshares is kept in the data URI as the
        // string "2".
        assertEquals(1003, share.requestCode);
        assertEquals("2", share.intent.getData().getQueryParameter("minshares"));

        // A new install opens the router's other links for a result, which the page passes on.
        tap("fns://stores/201");
        ShadowActivity.IntentForResult store = started();
        // Request code 9999 marks the router's links opened for a result. The result code 7 sent
        // back is passed on as the page's own result, and the page finishes.
        assertEquals(9999, store.requestCode);
        assertEquals(201L, store.intent.getLongExtra(FSStoreActivity.STORE_ID_EXTRA, 0));
        shadowOf(mPage).receiveResult(store.intent, 7, null);
        assertEquals(7, shadowOf(mPage).getResultCode());
        assertTrue(mPage.isFinishing());
    }

    @Test
    public void loginLinkReloadsThePageOrClosesItWhenCancelled() {
        tap("fns://login");
        ShadowActivity.IntentForResult login = started();
        assertEquals(FSAuthenticationActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login screen is opened with request code 1001.
        assertEquals(1001, login.requestCode);
        shadowOf(mPage).receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("https://example.org/after-login")));
        // An OK result carrying a data URI loads that URI in the same WebView, and the page stays
        // open.
        assertEquals("https://example.org/after-login", shadowOf(mWebView).getLastLoadedUrl());
        assertFalse(mPage.isFinishing());

        tap("fns://login");
        shadowOf(mPage).receiveResult(started().intent, Activity.RESULT_CANCELED, null);
        // A cancelled login closes the page with result code 1000 instead of reloading.
        assertEquals(1000, shadowOf(mPage).getResultCode());
        assertTrue(mPage.isFinishing());
    }

    @Test
    public void marketMailAndWebLinks() {
        assertTrue(tap("market://details?id=com.ixtalix.findnsave"));
        Intent market = started().intent;
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The market link is opened as a VIEW intent with its URI unchanged.
        assertEquals("market://details?id=com.ixtalix.findnsave", market.getDataString());

        assertTrue(tap("mailto:support@retail-app.example?subject=Deals"));
        Intent mail = started().intent;
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mailto link is split into a SEND intent: the address becomes a one-item recipient
        // array and the subject query becomes EXTRA_SUBJECT.
        assertArrayEquals(new String[]{"support@retail-app.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Deals", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // The app's own host is signed and given the device's params; other sites load as they are.
        assertTrue(tap(context.getString(R.string.fns_host) + "/webview/help/?clientid=given"));
        Uri own = Uri.parse(shadowOf(mWebView).getLastLoadedUrl());
        // A clientid already in the link is kept, while userid is added with the value "-1".
        assertEquals("given", own.getQueryParameter("clientid"));
        assertEquals("-1", own.getQueryParameter("userid"));
        assertTrue(shadowOf(mWebView).getLastAdditionalHttpHeaders().containsKey("Authorization"));
        // Another host that merely carries the brand's name gets neither.
        tap("http://findnsave.example.org/help/");
        assertEquals("http://findnsave.example.org/help/", shadowOf(mWebView).getLastLoadedUrl());
        // For the other host, the URL loads unchanged and no header map is passed at all (null,
        // not an empty map).
        assertNull(shadowOf(mWebView).getLastAdditionalHttpHeaders());

        // An ordinary external https link is not handled by the client, so the WebView loads it
        // itself.
        assertFalse(tap("https://example.org/other"));
    }
}
