/*
 * Shows a URL from an intent extra in an embedded webview fragment and titles the toolbar from
 * another extra. handleIntent runs from both onCreate and onNewIntent; it records the Uri and
 * app-state extra, finds the fragment lazily through ensureWebviewFragment, then loads the URL.
 * Back presses first step back through the webview's history, and activity results are forwarded
 * to the fragment. The analytics screen name comes from getAppState, and cookie syncing runs only
 * between onResume and onPause.
 */
package com.ixtalix.findnsave.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.analytics.FSAnalytics;
import com.ixtalix.findnsave.analytics.FSAppStates;
import com.ixtalix.findnsave.fragments.FSBaseWebviewFragment;
import com.ixtalix.findnsave.utils.FSConstants;
import com.ixtalix.findnsave.utils.FSCookieSyncManager;
import com.ixtalix.findnsave.utils.FSLocationServices;
import com.ixtalix.findnsave.utils.FSLog;
import com.ixtalix.findnsave.utils.FSUtils;

public class FSWebviewActivity extends FSBaseActivity {
    private static final String TAG = FSWebviewActivity.class.getSimpleName();
    /**
     * Name of the query parameter read from the loaded URL by getAppStateFromUri.
     */
    public static final String WEBVIEW_QUERY_KEY_APPSTATE = "appstate";
    public static final String WEBVIEW_QUERY_KEY_LINK = "link";
    public static final String WEBVIEW_QUERY_KEY_LABEL = "label";
    /**
     * Stays null until an intent with a non-empty URL reaches handleIntent, so onBackPressed and
     * onActivityResult check it before use.
     */
    private FSBaseWebviewFragment mWebviewFragment;
    /**
     * Set only when a non-empty URL arrives; an intent without a URL leaves the previous Uri in
     * place.
     */
    private Uri mUri;
    /**
     * Starts at 0 and is assigned in onCreate before handleIntent runs; ensureWebviewFragment
     * looks the fragment up by this id, so the order matters.
     */
    private int mWebviewFragmentResourceId = 0;
    private String mAppState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);

        ButterKnife.bind(this);

        // toolbar setup
        if (getSupportActionBar() != null) {
            // The close icon stands in for the usual up arrow.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_active_24dp);
            getSupportActionBar().setDisplayHomeAsUpEnabled(shouldUpEnabled());
        }

        // Must be set before handleIntent below, which calls ensureWebviewFragment.
        mWebviewFragmentResourceId = R.id.fs_base_webview_fragment;

        handleIntent(getIntent());

    }

    @Override
    protected void onDestroy() {
        // The content root can be null if no layout was set, hence the check before removing its
        // children.
        FrameLayout group = ((FrameLayout) findViewById(android.R.id.content));
        if (group != null) {
            group.removeAllViews();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // getIntent still returns the original intent here, so the new one is passed directly to
        // reload the page and title.
        handleIntent(intent);
    }

    /**
     * Handles the incoming intent by getting the target URL and loading it into the embedded
     * webview.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {

            String url = intent.getStringExtra(FSConstants.EXTRA_WEBVIEW_URL);

            // A missing or empty URL changes nothing: title, app state and loaded page all stay as
            // they were.
            if (!TextUtils.isEmpty(url)) {
                mUri = Uri.parse(url);

                // Set the toolbar text
                ActionBar actionBar = getSupportActionBar();

                if (actionBar != null) {
                    String title = intent.getStringExtra(FSConstants.EXTRA_ACTIVITY_TITLE);

                    // Falls back to the app name when no title extra was given.
                    if (TextUtils.isEmpty(title)) {
                        title = getResources().getString(R.string.app_name);
                    }

                    actionBar.setTitle(title);
                }

                // May be null, in which case getAppState falls back to the URL's query parameter.
                mAppState = intent.getStringExtra(FSConstants.EXTRA_APP_STATE);

                // Load url into the webview
                FSLog.d(TAG, String.format("Url to open in webview: %s", url));

                ensureWebviewFragment();

                mWebviewFragment.loadUrl(url);
            }
        }
    }

    /**
     * Look for the webview fragment and store its reference, if it hasn't yet been found.
     */
    private void ensureWebviewFragment() {
        // The lookup runs once; later intents reuse the cached fragment.
        if (mWebviewFragment == null) {
            mWebviewFragment =
                    (FSBaseWebviewFragment) getSupportFragmentManager().findFragmentById(mWebviewFragmentResourceId);
        }
    }

    /**
     * Capture the Back button and send it to the webview (if the webview can go back) before
     * defaulting to ordinary behavior.
     */
    @Override
    public void onBackPressed() {
        if (mWebviewFragment != null) {
            WebView webView = mWebviewFragment.getWebView();
            // After following two links from the first page, Back returns to the second page, then
            // the first, and only the next press reaches the default handling.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        } else {
            // if no webview, back up
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Webview-specific code
        FSCookieSyncManager.stopSync();

        // Clean up all resolvers to avoid memory leak
        FSLocationServices.getInstance().cleanUp();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // log, track current screen
        FSAnalytics.get(this).setCurrentScreen(
                this,
                getAppState());

        // CookieSyncManager
        FSCookieSyncManager.startSync();
    }

    @Override
    public String getAppState() {
        // Candidates are given in priority order: the app-state extra, then the URL's appstate
        // parameter, then the generic webview state.
        return FSUtils.firstNonEmpty(
                mAppState,
                getAppStateFromUri(mUri),
                FSAppStates.WEBVIEW
        );
    }

    protected String getAppStateFromUri(Uri uri) {
        // Returns null before any URL has been loaded or when the URL has no appstate parameter.
        return uri != null ? uri.getQueryParameter(WEBVIEW_QUERY_KEY_APPSTATE) : null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Simply pass through
        // Ideally the fragment should capture the result and handle it
        if (mWebviewFragment != null) {
            // When the fragment exists the result goes only to it; the superclass handler is not
            // called in this branch.
            mWebviewFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
