/*
 * Exercises the shopping list screen against the test server: loading the signed-in user's items,
 * swipe removal with undo, removals sent when the screen pauses, failure handling, opening an
 * offer, the empty-state link and the sign-in round trip when signed out. openList() stores the
 * opened screen in mController so tests can drive its lifecycle, since pausing is what sends
 * pending removals, and can then reopen the list to see what the server kept. Most tests sign in
 * first, because a signed-out screen starts the login screen for a result instead of loading.
 */
package com.ixtalix.findnsave.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.utils.FSShoppingListHelper;
import com.ixtalix.findnsave.utils.FSViewHistoryManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FSShoppingListActivityTest extends FSAppTestBase {

    /**
     * Set by openList() and by the last test; the failure test builds a separate activity for its
     * second half.
     */
    private ActivityController<FSShoppingListActivity> mController;

    private void signIn() {
        // Signing in before the list opens makes it fetch at once instead of asking for sign-in as
        // the last test's screen does.
        signInAsSeedUser(new Intent(context, FSAuthenticationActivity.class));
    }

    /** Opens the shopping list (signed in) and waits for its rows. */
    private RecyclerView openList() {
        mController = Robolectric.buildActivity(FSShoppingListActivity.class).setup();
        final RecyclerView list = mController.get().findViewById(R.id.list);
        // Waits only for a non-empty adapter; callers then assert the exact count.
        waitFor("the list", () -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static String title(RecyclerView list, int position) {
        // findViewByPosition returns null for rows not currently laid out, so only positions
        // visible on screen can be read.
        View row = list.getLayoutManager().findViewByPosition(position);
        return ((TextView) row.findViewById(R.id.shopping_item_title)).getText().toString();
    }

    @Test
    public void signedInListShowsServerItems() {
        signIn();
        RecyclerView list = openList();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Organic Whole Milk, 1 gal", title(list, 0));
        assertEquals(View.GONE, mController.get().findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void swipedRowsComeBackOnUndoAndTheRestReachTheServer() {
        signIn();
        RecyclerView list = openList();
        // The rows start as Organic Whole Milk, Vitamin D3 Softgels, Orange Juice; two swipes at
        // position 0 leave only Orange Juice, and a single undo tap brings both rows back in their
        // old places.
        swipeRow(list, 0);
        swipeRow(list, 0);
        assertEquals(1, list.getAdapter().getItemCount());
        mController.get().findViewById(R.id.snackbar_action).performClick();
        // Runs the work posted from the undo tap, including anything delayed up to a second,
        // before the rows are counted and read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Organic Whole Milk, 1 gal", title(list, 0));
        assertEquals("Vitamin D3 Softgels, 120 ct", title(list, 1));

        // Not undone: leaving the screen sends the removal.
        swipeRow(list, 1);
        // Pausing is what sends the removal of the row swiped at position 1; the wait checks
        // FSShoppingListHelper for offer 315 rather than the adapter, because the row left the
        // adapter at the swipe.
        mController.pause();
        waitFor("the removal", () -> !FSShoppingListHelper.isOfferInList(context, 315));
        mController.stop().destroy();
        // Reopening fetches again, so two rows with Orange Juice second show that the removal was
        // kept and the undone rows were not removed.
        RecyclerView reopened = openList();
        assertEquals(2, reopened.getAdapter().getItemCount());
        assertEquals("Orange Juice, 52 oz", title(reopened, 1));
    }

    @Test
    public void refusedRemovalPutsTheRowBackAndFailedFetchLeavesAnEmptyList() {
        signIn();
        final RecyclerView list = openList();
        swipeRow(list, 0);
        // The removal is only sent at pause, so resetting the server here makes that request fail;
        // the row then comes back and the delete error toast shows.
        server.reset(); // the session ends on the server
        mController.pause();
        waitFor("the row back", () -> list.getAdapter().getItemCount() == 3);
        assertEquals(context.getString(R.string.error_delete_offer), ShadowToast.getTextOfLatestToast());
        mController.stop().destroy();

        signIn();
        // Resetting after a fresh sign-in makes the new screen's first fetch fail; the wait ends
        // when the progress bar hides, and the empty view must then be showing.
        server.reset();
        final FSShoppingListActivity activity = Robolectric.buildActivity(FSShoppingListActivity.class).setup().get();
        waitFor("the failed fetch", () -> activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void openingARowShowsItsOffer() {
        signIn();
        RecyclerView list = openList();
        // Position 2 is the third row; its click starts the product page with that row's offer id,
        // 309, as a Long extra.
        list.getLayoutManager().findViewByPosition(2).performClick();
        // peekNextStartedActivity reads the started intent without taking it off the queue.
        Intent pdp = shadowOf(mController.get()).peekNextStartedActivity();
        assertEquals(Long.valueOf(309), pdp.getSerializableExtra(FSPDPActivity.OFFER_ID_EXTRA));
        next(mController.get(), FSPDPActivity.class);
        // The history check comes after next() has brought up the product page for this click.
        waitFor("the offer in the history", () -> FSViewHistoryManager.getHistory().size() == 1);
        assertEquals(Long.valueOf(309), FSViewHistoryManager.getHistory().get(0).getId());
    }

    @Test
    public void emptyListLeadsToWeeklyAds() {
        signIn();
        RecyclerView list = openList();
        // Swiping position 0 three times removes every row, since each swipe moves the next row up
        // to position 0.
        for (int i = 0; i < 3; i++) {
            swipeRow(list, 0);
        }
        assertEquals(View.VISIBLE, mController.get().findViewById(R.id.empty).getVisibility());
        mController.get().findViewById(R.id.btn_weekly_ads).performClick();
        Intent main = shadowOf(mController.get()).getNextStartedActivity();
        // Comparing the whole flags value means no other flag may be set on the intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, main.getFlags());
        FSMainActivity mainActivity = Robolectric.buildActivity(FSMainActivity.class, main).setup().get();
        assertEquals(R.id.action_weeklyads,
                ((BottomNavigationView) mainActivity.findViewById(R.id.main_bottom_navigation)).getSelectedItemId());
    }

    @Test
    public void signedOutListAsksForSignInThenLoads() {
        // Sign-in cancelled: the list closes with the same result.
        FSShoppingListActivity cancelled = Robolectric.buildActivity(FSShoppingListActivity.class).setup().get();
        // A signed-out screen starts the login screen for a result during setup; cancelling it
        // makes the list finish and pass RESULT_CANCELED on as its own result.
        ShadowActivity.IntentForResult login = shadowOf(cancelled).getNextStartedActivityForResult();
        assertEquals(FSAuthenticationActivity.class.getName(), login.intent.getComponent().getClassName());
        shadowOf(cancelled).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());

        mController = Robolectric.buildActivity(FSShoppingListActivity.class).setup();
        login = shadowOf(mController.get()).getNextStartedActivityForResult();
        // Signing in through the intent the list sent, then handing back the login screen's own
        // result code and data, stands in for the system returning that result to the list.
        FSAuthenticationActivity auth = signInAsSeedUser(login.intent);
        shadowOf(mController.get()).receiveResult(login.intent, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        final RecyclerView list = mController.get().findViewById(R.id.list);
        // The count of 3 shows the list loaded after the result came back, and isFinishing staying
        // false shows that a successful login does not close it.
        waitFor("the list", () -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, mController.get().findViewById(R.id.progress_bar).getVisibility());
        assertFalse(mController.get().isFinishing());
    }
}
