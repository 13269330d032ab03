/*
 * Drives the search results screen the way a submitted search reaches it, then checks the grid it
 * fills, the paging it does while scrolling and the query it stores for later suggestions. Each
 * test starts with search(), which registers the suggestion provider, builds the activity from an
 * ACTION_SEARCH intent and sets the shared activity and grid fields that the assertions then read.
 * suggestions() reads stored queries back through the content URI form that the system search box
 * uses.
 */
package com.ixtalix.findnsave.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.contentproviders.FSSearchSuggestionProvider;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class FSSearchableActivityTest extends FSAppTestBase {

    private FSSearchableActivity activity;
    private RecyclerView grid;

    /**
     * Submits the query as the main screen's search box does: the system sends ACTION_SEARCH to the
     * searchable activity (Robolectric's SearchManager has no searchable info, so the intent is sent
     * here). The device starts the app's suggestion provider with the app.
     */
    private void search(String query) {
        // Registering the provider under its authority before the activity starts lets both the
        // query the screen stores and the later suggestions() lookups resolve to the app's
        // provider.
        Robolectric.setupContentProvider(FSSearchSuggestionProvider.class, FSSearchSuggestionProvider.AUTHORITY);
        Intent intent = new Intent(Intent.ACTION_SEARCH).setClass(context, FSSearchableActivity.class)
                .putExtra(SearchManager.QUERY, query);
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // grid is laid out and can hand back view holders for its rows.
        activity = Robolectric.buildActivity(FSSearchableActivity.class, intent).setup().get();
        grid = activity.findViewById(R.id.grid_view);
        // The condition holds once the progress bar is hidden and either rows have arrived or the
        // no-results text shows, so one wait serves searches with and without matches; "snorkel"
        // ends through the second branch with zero rows.
        waitFor("the first page", new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.fs_grid_searching_progressbar).getVisibility() != View.VISIBLE
                        && (grid.getAdapter().getItemCount() > 0
                        || activity.findViewById(R.id.fs_grid_no_results_found_txt).getVisibility() == View.VISIBLE);
            }
        });
    }

    /** The recent queries the search box offers for what is typed, asked as the system's SearchView asks. */
    private Cursor suggestions(String typed) {
        Uri uri = new Uri.Builder().scheme("content").authority(FSSearchSuggestionProvider.AUTHORITY)
                .appendPath(SearchManager.SUGGEST_URI_PATH_QUERY).appendQueryParameter("limit", "50").build();
        return context.getContentResolver().query(uri, null, " ?", new String[]{typed}, null);
    }

    @Test
    public void searchShowsMatchesAndOffersTheQueryBack() {
        search("coffee");
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Results for: coffee", activity.getSupportActionBar().getSubtitle());
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, and
        // position 0 is on screen after setup.
        TextView first = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.description);
        assertEquals("Ground Coffee, 12 oz", first.getText().toString());

        // The condition is retried, so the stored query may land after the results show; each
        // attempt closes its cursor in the finally block so no cursor stays open between retries.
        waitFor("the saved query", new Callable<Boolean>() {
            public Boolean call() {
                Cursor cursor = suggestions("cof");
                try {
                    return cursor.moveToFirst() && "coffee".equals(cursor.getString(
                            cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
                } finally {
                    cursor.close();
                }
            }
        });
        // This runs only after "coffee" has been found, so an empty result for "milk" shows that
        // the provider filters by what is typed, not that nothing was stored yet.
        Cursor other = suggestions("milk");
        assertEquals(0, other.getCount());
        other.close();
    }

    @Test
    public void scrollingLoadsTheNextPageUntilTheEnd() throws InterruptedException {
        // 28 current offers near the device hold an "a": a page of 25, then 3.
        search("a");
        assertEquals(25, grid.getAdapter().getItemCount());
        waitFor("the second page", new Callable<Boolean>() {
            public Boolean call() {
                // Scrolling to the last row inside the condition repeats the scroll on every
                // retry, so a load-more trigger missed on one attempt fires on a later one.
                grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
                return grid.getAdapter().getItemCount() > 25;
            }
        });
        // At the end, more scrolling loads nothing more.
        for (int i = 0; i < 10; i++) {
            // Each pass scrolls, sleeps so background work can finish, and idles the main looper
            // so its results are delivered; if a third page were requested and added, the count
            // would rise above 28.
            grid.scrollBy(0, 2000);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(28, grid.getAdapter().getItemCount());
    }

    @Test
    public void searchWithoutMatchShowsTheEmptyText() {
        search("snorkel");
        assertEquals(0, grid.getAdapter().getItemCount());
        TextView empty = activity.findViewById(R.id.fs_grid_no_results_found_txt);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No results found.", empty.getText().toString());
        // The grid also has no child views laid out, not just an empty adapter.
        assertFalse(grid.getChildCount() > 0);
    }
}
