/*
 * Opens a mall screen with a name and an id, then checks the item counts of its stores tab and its
 * offers tab from the local server. It taps the first offer and goes Up from the product page. The
 * mall screen should come back on the offers tab with the mall's title. tab gets each tab's
 * fragment from the pager adapter and waits until its first page has loaded.
 */
package com.ixtalix.findnsave.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.fragments.FSStaggeredGridFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FSMallActivityTest extends FSAppTestBase {

    /** The grid of the mall's tab at the position, once its first page is in. */
    private static FSStaggeredGridFragment<?, ?> tab(FSMallActivity mall, int position) {
        FSStaggeredGridFragment<?, ?> grid = (FSStaggeredGridFragment<?, ?>)
                mall.mViewPager.getAdapter().instantiateItem(mall.mViewPager, position);
        // Waits for an adapter with items and no page request still pending, so the counts read
        // afterwards are final.
        waitFor("the tab's grid", () -> grid.mAdapter != null && grid.mAdapter.getItemCount() > 0 && !grid.mHasRequestedMore);
        return grid;
    }

    @Test
    public void mallTabsShowStoresAndOffersAndUpFromOfferReturnsToOffersTab() {
        Intent open = new Intent(context, FSMallActivity.class)
                .putExtra(FSMallActivity.MALL_NAME_KEY, "Harborview Mall").putExtra(FSMallActivity.MALL_ID_KEY, 501L);
        FSMallActivity mall = Robolectric.buildActivity(FSMallActivity.class, open).setup().get();
        assertEquals(0, mall.mViewPager.getCurrentItem());
        // Brightside, Urban Threads and Kidz Korner have stores in the mall.
        assertEquals(3, tab(mall, 0).mAdapter.getItemCount());

        mall.mTabLayout.getTabAt(1).select();
        assertEquals(1, mall.mViewPager.getCurrentItem());
        FSStaggeredGridFragment<?, ?> offers = tab(mall, 1);
        assertEquals(14, offers.mAdapter.getItemCount());

        RecyclerView grid = offers.getView().findViewById(R.id.grid_view);
        grid.getChildAt(0).performClick();
        FSPDPActivity pdp = next(mall, FSPDPActivity.class);
        // The home menu item is the action bar's Up button.
        shadowOf(pdp).clickMenuItem(android.R.id.home);
        FSMallActivity back = next(pdp, FSMallActivity.class);
        // The returned mall screen must still show the offers tab, index 1.
        assertEquals(1, back.mViewPager.getCurrentItem());
        assertEquals("Harborview Mall", back.getSupportActionBar().getTitle().toString());
    }
}
