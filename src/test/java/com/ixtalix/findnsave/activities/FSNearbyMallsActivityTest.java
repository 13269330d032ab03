package com.ixtalix.findnsave.activities;

import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.utils.FSLocationServices;
import com.ixtalix.findnsave.utils.FSRouter;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FSNearbyMallsActivityTest extends FSAppTestBase {

    /** Opens the malls link as the router builds it and waits for the answer. */
    private FSNearbyMallsActivity open() {
        FSNearbyMallsActivity malls = Robolectric.buildActivity(FSNearbyMallsActivity.class,
                new FSRouter(context).getDeepLinkIntent(Uri.parse("fns://malls"))).setup().get();
        // The wait keys on the progress bar turning GONE rather than on list rows, so it also ends
        // when the load finds no malls, which the empty-state test depends on.
        waitFor("the malls", () -> malls.findViewById(R.id.fs_progress_bar).getVisibility() == View.GONE);
        return malls;
    }

    @Test
    public void mallsLinkListsNearbyMallsAndOpensOne() {
        FSNearbyMallsActivity malls = open();
        ListView list = malls.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertEquals("Harborview Mall", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("3 Stores", ((TextView) first.findViewById(R.id.store_count)).getText().toString());

        // The click carries position 0 and the adapter's own id for that row, as a real tap would;
        // next() then yields the activity the malls screen started.
        list.performItemClick(first, 0, list.getAdapter().getItemId(0));
        FSMallActivity mall = next(malls, FSMallActivity.class);
        assertEquals("Harborview Mall", mall.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void farFromAnyMallSaysNoneFound() {
        // The app's launch saved a fix in Denver, far from the server's malls.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putFloat(FSLocationServices.LOCATION_LAT_TAG, 39.7392f)
                .putFloat(FSLocationServices.LOCATION_LON_TAG, -104.9903f)
                .putLong(FSLocationServices.LOCATION_TIME, System.currentTimeMillis()).commit();

        // commit() writes the three values synchronously, so they are in place before the activity
        // reads them.
        FSNearbyMallsActivity malls = open();
        TextView empty = malls.findViewById(android.R.id.empty);
        assertTrue(empty.isShown());
        assertEquals(context.getString(R.string.empty_malls_list), empty.getText().toString());
    }
}
