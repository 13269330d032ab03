/*
 * Backs recent-query search suggestions with Android's built-in suggestions store.
 */
package com.ixtalix.findnsave.contentproviders;

import android.content.SearchRecentSuggestionsProvider;

import com.ixtalix.findnsave.BuildConfig;

public class FSSearchSuggestionProvider extends SearchRecentSuggestionsProvider
{
    public final static String AUTHORITY = BuildConfig.FS_SEARCH_PROVIDER_AUTHORITY;
    public final static int MODE = DATABASE_MODE_QUERIES;

    public FSSearchSuggestionProvider()
    {
        super();
        // Android requires setupSuggestions in the constructor. The authority must match the one
        // declared for this provider, and query mode stores only the query text.
        setupSuggestions(AUTHORITY, MODE);
    }
}
