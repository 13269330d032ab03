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
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FSShoppingListActivityTest extends FSAppTestBase {

    private void signIn() {
        signInAsSeedUser(new Intent(context, FSAuthenticationActivity.class));
    }

    private RecyclerView openList(ActivityController<FSShoppingListActivity> controller) {
        final RecyclerView list = controller.setup().get().findViewById(R.id.list);
        waitFor("the list", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        return list;
    }

    private static String title(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        return ((TextView) row.findViewById(R.id.shopping_item_title)).getText().toString();
    }

    @Test
    public void signedInListShowsServerItems() {
        signIn();
        ActivityController<FSShoppingListActivity> controller = Robolectric.buildActivity(FSShoppingListActivity.class);
        RecyclerView list = openList(controller);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Organic Whole Milk, 1 gal", title(list, 0));
        assertEquals(View.GONE, controller.get().findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void swipedRowsComeBackOnUndoAndTheRestReachTheServer() {
        signIn();
        ActivityController<FSShoppingListActivity> controller = Robolectric.buildActivity(FSShoppingListActivity.class);
        RecyclerView list = openList(controller);
        swipeRow(list, 0);
        swipeRow(list, 0);
        assertEquals(1, list.getAdapter().getItemCount());
        controller.get().findViewById(R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Organic Whole Milk, 1 gal", title(list, 0));
        assertEquals("Vitamin D3 Softgels, 120 ct", title(list, 1));

        // Not undone: leaving the screen sends the removal.
        swipeRow(list, 1);
        controller.pause();
        waitFor("the removal", new Callable<Boolean>() {
            public Boolean call() {
                return !FSShoppingListHelper.isOfferInList(context, 315);
            }
        });
        controller.stop().destroy();
        RecyclerView reopened = openList(Robolectric.buildActivity(FSShoppingListActivity.class));
        assertEquals(2, reopened.getAdapter().getItemCount());
        assertEquals("Orange Juice, 52 oz", title(reopened, 1));
    }

    @Test
    public void refusedRemovalPutsTheRowBackAndFailedFetchLeavesAnEmptyList() {
        signIn();
        ActivityController<FSShoppingListActivity> controller = Robolectric.buildActivity(FSShoppingListActivity.class);
        final RecyclerView list = openList(controller);
        swipeRow(list, 0);
        server.reset(); // the session ends on the server
        controller.pause();
        waitFor("the row back", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 3;
            }
        });
        assertEquals(context.getString(R.string.error_delete_offer), ShadowToast.getTextOfLatestToast());
        controller.stop().destroy();

        signIn();
        server.reset();
        final FSShoppingListActivity activity = Robolectric.buildActivity(FSShoppingListActivity.class).setup().get();
        waitFor("the failed fetch", new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE;
            }
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void openingARowShowsItsOffer() {
        signIn();
        ActivityController<FSShoppingListActivity> controller = Robolectric.buildActivity(FSShoppingListActivity.class);
        RecyclerView list = openList(controller);
        list.getLayoutManager().findViewByPosition(2).performClick();
        Intent pdp = shadowOf(controller.get()).peekNextStartedActivity();
        assertEquals(Long.valueOf(309), pdp.getSerializableExtra(FSPDPActivity.OFFER_ID_EXTRA));
        next(controller.get(), FSPDPActivity.class);
        waitFor("the offer in the history", new Callable<Boolean>() {
            public Boolean call() {
                return FSViewHistoryManager.getHistory().size() == 1;
            }
        });
        assertEquals(Long.valueOf(309), FSViewHistoryManager.getHistory().get(0).getId());
    }

    @Test
    public void emptyListLeadsToWeeklyAds() {
        signIn();
        ActivityController<FSShoppingListActivity> controller = Robolectric.buildActivity(FSShoppingListActivity.class);
        RecyclerView list = openList(controller);
        for (int i = 0; i < 3; i++) {
            swipeRow(list, 0);
        }
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.empty).getVisibility());
        controller.get().findViewById(R.id.btn_weekly_ads).performClick();
        Intent main = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, main.getFlags());
        FSMainActivity mainActivity = Robolectric.buildActivity(FSMainActivity.class, main).setup().get();
        assertEquals(R.id.action_weeklyads,
                ((BottomNavigationView) mainActivity.findViewById(R.id.main_bottom_navigation)).getSelectedItemId());
    }

    @Test
    public void signedOutListAsksForSignInThenLoads() {
        // Sign-in cancelled: the list closes with the same result.
        FSShoppingListActivity cancelled = Robolectric.buildActivity(FSShoppingListActivity.class).setup().get();
        ShadowActivity.IntentForResult login = shadowOf(cancelled).getNextStartedActivityForResult();
        assertEquals(FSAuthenticationActivity.class.getName(), login.intent.getComponent().getClassName());
        shadowOf(cancelled).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());

        ActivityController<FSShoppingListActivity> controller = Robolectric.buildActivity(FSShoppingListActivity.class).setup();
        login = shadowOf(controller.get()).getNextStartedActivityForResult();
        FSAuthenticationActivity auth = signInAsSeedUser(login.intent);
        shadowOf(controller.get()).receiveResult(login.intent, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        final RecyclerView list = controller.get().findViewById(R.id.list);
        waitFor("the list", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 3;
            }
        });
        assertEquals(View.GONE, controller.get().findViewById(R.id.progress_bar).getVisibility());
        assertFalse(controller.get().isFinishing());
    }
}
