/*
 * Opens the in-app web screen from a webview deep link through the router and checks how it loads
 * pages. Pages on the app's own host, built from fns_host, are expected to be signed: device and
 * user query parameters are added and an OAuth Authorization header is sent. Other sites load
 * unchanged with no extra headers, and the title falls back to the app name when the link has no
 * label. The back key walks WebView history before finishing, and a load error swaps in a page
 * bundled as an asset.
 */
package com.ixtalix.findnsave.activities;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.fragments.FSBaseWebviewFragment;
import com.ixtalix.findnsave.utils.FSRouter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FSWebviewActivityTest extends FSAppTestBase {

    private FSWebviewActivity open(String link, String label) {
        // The page address and the optional label go in as query parameters; leaving the label out
        // is what makes the title fall back.
        Uri.Builder deepLink = Uri.parse("fns://webview").buildUpon().appendQueryParameter("link", link);
        if (label != null) {
            deepLink.appendQueryParameter("label", label);
        }
        return Robolectric.buildActivity(FSWebviewActivity.class,
                new FSRouter(context).getDeepLinkIntent(deepLink.build())).setup().get();
    }

    /**
     * Reads the WebView from the base webview fragment, so it works only after setup has attached
     * that fragment.
     */
    static WebView webView(FSWebviewActivity activity) {
        return ((FSBaseWebviewFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fs_base_webview_fragment)).getWebView();
    }

    @Test
    public void appPageIsSignedAndCarriesDeviceParams() {
        // Signing in first is what puts a userid on the signed page.
        signInAsSeedUser(new Intent(context, FSAuthenticationActivity.class));
        FSWebviewActivity activity = open(context.getString(R.string.fns_host) + "/webview/help/", "Help");
        final ShadowWebView web = shadowOf(webView(activity));
        // The signed load may wait on token work, so the test waits for the first URL before
        // checking anything.
        waitFor("the signed page", new Callable<Boolean>() {
            public Boolean call() {
                return web.getLastLoadedUrl() != null;
            }
        });

        assertEquals("Help", activity.getSupportActionBar().getTitle());
        Uri loaded = Uri.parse(web.getLastLoadedUrl());
        assertEquals("/webview/help/", loaded.getPath());
        // The clientid and userid expectations are fixed values, so they change whenever the test
        // device identifier or the seed user does.
        assertEquals("a1b2c3d4e5f60718", loaded.getQueryParameter("clientid"));
        // Location values are not fixed in the test, so lat and lon are only required to be
        // present and non-empty.
        assertFalse(loaded.getQueryParameter("lat").isEmpty());
        assertFalse(loaded.getQueryParameter("lon").isEmpty());
        assertEquals("9001", loaded.getQueryParameter("userid"));
        String authorization = web.getLastAdditionalHttpHeaders().get("Authorization");
        // The header must carry both the signature and the token parts of the OAuth header.
        assertTrue(authorization.contains("oauth_signature=") && authorization.contains("oauth_token="));
    }

    @Test
    public void otherSiteLoadsAsIsBackWalksHistoryAndErrorsShowTheAssetPage() throws Exception {
        FSWebviewActivity activity = open("https://www.apache.org/licenses/", null);
        WebView webView = webView(activity);
        ShadowWebView web = shadowOf(webView);

        assertEquals(context.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        assertEquals("https://www.apache.org/licenses/", web.getLastLoadedUrl());
        // Null here means the other site was loaded with no extra header map at all.
        assertNull(web.getLastAdditionalHttpHeaders());

        // With two history entries, the first back press must call goBack once and keep the
        // screen; the second, with nothing left to go back to, finishes it.
        web.pushEntryToHistory("https://www.apache.org/licenses/");
        web.pushEntryToHistory("https://www.apache.org/licenses/LICENSE-2.0");
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the client must answer the error by loading the
        // bundled error page.
        web.getWebViewClient().onReceivedError(webView, -2, "host lookup", "https://www.apache.org/licenses/");
        assertEquals("file:///android_asset/webview_load_error.html", web.getLastLoadedUrl());
        // Opening the asset throws if the page is not bundled, so this confirms the file the error
        // path loads exists.
        context.getAssets().open("webview_load_error.html").close();
    }
}
