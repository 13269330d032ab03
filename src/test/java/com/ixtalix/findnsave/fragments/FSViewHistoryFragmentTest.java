/*
 * Checks the viewed-offers history tab of the shopping list. openHistory signs in, opens the
 * product page for offers 301, 302 and 303 one after another, waiting each time until that offer
 * heads FSViewHistoryManager's history, then opens the shopping list, selects its second tab and
 * returns the list on the pager's second page. The tests read row titles by adapter position,
 * swipe rows away with and without undo, and open an offer from a row.
 */
package com.ixtalix.findnsave.fragments;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.activities.FSAuthenticationActivity;
import com.ixtalix.findnsave.activities.FSPDPActivity;
import com.ixtalix.findnsave.activities.FSShoppingListActivity;
import com.ixtalix.findnsave.models.FSOffer;
import com.ixtalix.findnsave.utils.FSConstants;
import com.ixtalix.findnsave.utils.FSViewHistoryManager;

import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FSViewHistoryFragmentTest extends FSAppTestBase {

    private FSShoppingListActivity mActivity;

    /** Signed in, views the offers 301, 302 and 303 in turn, then opens the history tab of the shopping list. */
    private RecyclerView openHistory() {
        signInAsSeedUser(new Intent(context, FSAuthenticationActivity.class));
        // Waiting for each offer before opening the next fixes the order: 303 ends newest, so the
        // list reads 303, 302, 301 from the top.
        for (final long id : new long[]{301, 302, 303}) {
            Intent pdp = new Intent(context, FSPDPActivity.class).putExtra(FSPDPActivity.OFFER_ID_EXTRA, Long.valueOf(id));
            Robolectric.buildActivity(FSPDPActivity.class, pdp).setup();
            waitFor("offer " + id + " viewed", () -> !FSViewHistoryManager.getHistory().isEmpty() && FSViewHistoryManager.getHistory().get(0).getId() == id);
        }
        mActivity = Robolectric.buildActivity(FSShoppingListActivity.class).setup().get();
        ((TabLayout) mActivity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup pager = mActivity.findViewById(R.id.pager);
        return (RecyclerView) pager.getChildAt(1).findViewById(R.id.list);
    }

    private static String title(RecyclerView list, int position) {
        // Only rows that are laid out have a view; for any other position findViewByPosition
        // returns null and the title lookup throws.
        View row = list.getLayoutManager().findViewByPosition(position);
        return ((TextView) row.findViewById(R.id.shopping_item_title)).getText().toString();
    }

    @Test
    public void historyShowsViewedOffersNewestFirst() {
        RecyclerView list = openHistory();
        assertEquals(3, list.getAdapter().getItemCount());
        // Newest first: offer 303 at position 0, offer 301 at position 2.
        assertEquals("Honeycrisp Apples, per lb", title(list, 0));
        assertEquals("Organic Whole Milk, 1 gal", title(list, 2));
    }

    @Test
    public void swipedOffersComeBackOnUndoAndTheRestLeaveTheHistory() {
        RecyclerView list = openHistory();
        // Two swipes at position 0 remove the top two rows one after the other; the single undo
        // then brings both back in their places.
        swipeRow(list, 0);
        swipeRow(list, 0);
        mActivity.findViewById(R.id.snackbar_action).performClick();
        // Idling for a second lets the row animations of the undo run before the titles are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Honeycrisp Apples, per lb", title(list, 0));
        assertEquals("Large Brown Eggs, dozen", title(list, 1));

        // An earlier row, then a later one: each comes back to its own place.
        swipeRow(list, 0);
        // After the first swipe, position 1 holds the row that was third, so the two swiped rows
        // are the first and last of the original three.
        swipeRow(list, 1);
        mActivity.findViewById(R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Honeycrisp Apples, per lb", title(list, 0));
        assertEquals("Organic Whole Milk, 1 gal", title(list, 2));

        // Not undone: going back to the list tab hides the undo bar and removes the offer.
        swipeRow(list, 1);
        ((TabLayout) mActivity.findViewById(R.id.tab_layout)).getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only the swipe left without undo reaches the manager: swiping position 1 removed offer
        // 302, leaving 303 then 301.
        assertEquals(2, FSViewHistoryManager.getHistory().size());
        assertEquals(Long.valueOf(301), FSViewHistoryManager.getHistory().get(1).getId());
    }

    @Test
    public void openingAViewedOfferShowsIt() {
        RecyclerView list = openHistory();
        list.getLayoutManager().findViewByPosition(1).performClick();
        // Clicking a row starts the product page with both the offer id and the offer itself,
        // wrapped with Parceler.
        Intent pdp = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(FSPDPActivity.class.getName(), pdp.getComponent().getClassName());
        assertEquals(Long.valueOf(302), pdp.getSerializableExtra(FSPDPActivity.OFFER_ID_EXTRA));
        FSOffer offer = Parcels.unwrap(pdp.getParcelableExtra(FSConstants.EXTRA_FSOFFER));
        assertEquals("Large Brown Eggs, dozen", offer.getTitle());
    }
}
