/*
 * Shows a paged grid of offers for a notification. An incoming intent supplies a title and an API
 * path, and the path is resolved to a full URL. Each page request sends that URL and an offset to
 * the notification service through its OAuth-authenticated client. The offers are appended to the
 * grid. A null or empty page clears mHasMoreData, and loadItemsComplete is called from then.
 */
package com.ixtalix.findnsave.activities;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixtalix.findnsave.analytics.FSAnalytics;
import com.ixtalix.findnsave.analytics.FSAppStates;
import com.ixtalix.findnsave.api.FSAPIService;
import com.ixtalix.findnsave.api.FSRetrofitCallback;
import com.ixtalix.findnsave.api.services.FSNotificationService;
import com.ixtalix.findnsave.models.FSOffer;

import java.util.ArrayList;

import retrofit2.Response;

/***
 * Deal page for notification service.
 */
public class FSOffersResultActivity extends FSOfferStaggeredGridActivity {
    private static final String TAG = FSOffersResultActivity.class.getSimpleName();
    /**
     * Intent extra keys, prefixed with the class name to keep them distinct from other extras.
     */
    public static final String EXTRA_API_URL = TAG + "_extra_offer_result_api";
    public static final String EXTRA_RESULT_LABEL = TAG + "_extra_result_label";

    /**
     * Full request URL built by parseApiUrl; only onNewIntent sets it, and every page load reads
     * it.
     */
    private String mUrlPath;

    /*
     * ==========================================================
     * Activity Lifecycle handling routines
     * ==========================================================
     */

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            // Kept so that an opened offer gets this intent as the page to go up to.
            setIntent(intent);
            final String apiUrl = intent.getStringExtra(EXTRA_API_URL);
            final String label = intent.getStringExtra(EXTRA_RESULT_LABEL);

            // An empty or missing label or URL leaves the current title or request URL unchanged.
            if (!TextUtils.isEmpty(label)) {
                setTitle(label);
            }

            if (!TextUtils.isEmpty(apiUrl)) {
                parseApiUrl(apiUrl);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        FSAnalytics.get(this).setCurrentScreen(this, getAppState());
    }

    @Override
    public String getAppState() {
        return FSAppStates.GEONOTIFICATION_OFFER_LIST;
    }

    /***
     * Parse API URL to Android Uri object
     *
     * @param apiUrl
     */
    private void parseApiUrl(String apiUrl) {
        // getURL builds the full URL from the given path; mUrlPath keeps the string form of the
        // parsed Uri.
        final Uri uri = Uri.parse(FSAPIService.getInstance(this).getURL(apiUrl));
        mUrlPath = uri.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onLoadItems(int offset, int pageSize) {
        // Pages are requested by offset; the pageSize argument is not passed to the service.
        final FSNotificationService service = FSAPIService.getInstance(this).getOAuthService(FSNotificationService.class);
        service
                .geonotificationOffers(mUrlPath, offset)
                .enqueue(new FSRetrofitCallback<FSOffer.FeaturedOfferResults>(this) {
                    @Override
                    public void success(FSOffer.FeaturedOfferResults featuredOfferResults,
                                        Response response) {

                        final ArrayList<FSOffer> offers = featuredOfferResults.getOffers();

                        // A null or empty page marks the end of the data, but appendItems is still
                        // called with that list.
                        if (offers == null || offers.isEmpty()) {
                            mHasMoreData = false;
                        }

                        FSOffersResultActivity.this.appendItems(offers);
                    }

                    @Override
                    public void then() {
                        // Tells the base grid that this load has ended.
                        loadItemsComplete();
                    }
                });
    }

}
