/*
 * Runs an offer search for the text carried by a search Intent and pages the results into the grid
 * provided by FSOfferStaggeredGridActivity. onNewIntent stores the query, shows it as the action
 * bar subtitle, saves it to recent suggestions and logs the search. onLoadItems then requests one
 * page at the given offset near the last known location. An analytics params object, made afresh
 * for each search, collects the search term and, on the first page, the result count.
 */
package com.ixtalix.findnsave.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.provider.SearchRecentSuggestions;
import android.support.v7.app.ActionBar;

import com.ixtalix.findnsave.analytics.FSAnalytics;
import com.ixtalix.findnsave.analytics.FSAnalyticsParams;
import com.ixtalix.findnsave.analytics.FSAppStates;
import com.ixtalix.findnsave.api.FSRetrofitCallback;
import com.ixtalix.findnsave.contentproviders.FSSearchSuggestionProvider;
import com.ixtalix.findnsave.models.FSOffer;
import com.ixtalix.findnsave.utils.FSLocationServices;

import java.util.HashMap;
import java.util.Locale;

import retrofit2.Response;

public class FSSearchableActivity extends FSOfferStaggeredGridActivity {
    private String mQuery;

    /**
     * Made afresh by onNewIntent for each search and shared with the first-page callback, so the
     * results event also carries the search_term stored earlier.
     */
    private FSAnalyticsParams mSearchPerformedAttrs = FSAnalyticsParams.create();

    @Override
    protected void onResume() {
        super.onResume();
        FSAnalytics.get(this).setCurrentScreen(this, getAppState());
    }

    @Override
    public String getAppState() {
        return FSAppStates.SEARCH;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Intents with any other action leave mQuery unchanged.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            mQuery = intent.getStringExtra(SearchManager.QUERY);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setSubtitle(String.format(Locale.US, "Results for: %s", mQuery));
            }

            addQueryToRecent(mQuery);

            mSearchPerformedAttrs = FSAnalyticsParams.create()
                    .put(FSAnalytics.Param.SEARCH_TERM, mQuery);
            FSAnalytics.get(this).trackSearch(mSearchPerformedAttrs);
        }
    }

    @Override
    protected void onLoadItems(final int offset, final int pageSize) {
        FSLocationServices.Location location = FSLocationServices.getInstance().getKnownLocation();

        FSOffer.getService(this)
                .searchOffers(
                        new HashMap<String, String>(),
                        "gndr:mcid:rid",
                        mQuery,
                        location.getLatitude(),
                        location.getLongitude(),
                        offset
                ).enqueue(
                new FSRetrofitCallback<FSOffer.FeaturedOfferResults>(this) {
                    @Override
                    public void success(FSOffer.FeaturedOfferResults offerResults, Response response) {
                        int available = offerResults.getMetaData().getAvailable();

                        // Only the first page reports the result count, so loading later pages
                        // does not log the results view again.
                        if (offset == 0) {
                            mSearchPerformedAttrs.put(FSAnalytics.Param.SEARCH_RESULTS_FOUND,
                                    available);
                            FSAnalytics.get(mContext).trackSearchResultsView(mSearchPerformedAttrs);
                        }

                        // For example, with 45 available and a page size of 20: at offset 20, 45
                        // >= 40, so more data is expected; at offset 40, 45 < 60, so paging stops.
                        mHasMoreData = available >= offset + pageSize;

                        appendItems(offerResults.getOffers());
                    }

                    @Override
                    public void then() {
                        // Runs after success or failure, so the grid leaves its loading state
                        // either way.
                        loadItemsComplete();
                    }
                }
        );
    }

    private void addQueryToRecent(String query) {
        // The authority and mode passed here must match the ones the suggestion provider is set up
        // with, or saved queries will not appear as suggestions.
        SearchRecentSuggestions recents = new SearchRecentSuggestions(
                this,
                FSSearchSuggestionProvider.AUTHORITY,
                FSSearchSuggestionProvider.MODE
        );

        recents.saveRecentQuery(query, null);
    }
}
