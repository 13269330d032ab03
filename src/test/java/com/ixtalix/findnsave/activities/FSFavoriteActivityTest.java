/*
 * Checks the favorite stores screen against the local server after signing in as the seed user.
 * rows waits for the list to bind and expects six adapter items, a header and then stores by name.
 * It returns only the attached child views, so index 0 is the header. The test reads each toggle,
 * waits for a logo to replace a name, follows HomeBase and unfollows Greenway. It then checks the
 * favorite manager's local copy, that pausing and resuming rebinds with one divider, and that a
 * fresh screen shows the server's state once the local copy is cleared.
 */
package com.ixtalix.findnsave.activities;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.utils.FSFavRetailerManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FSFavoriteActivityTest extends FSAppTestBase {

    /** Signs in on the app's login screen as the seed user, who follows Greenway and Brightside. */
    private void signIn() {
        final FSAuthenticationActivity auth = Robolectric.buildActivity(FSAuthenticationActivity.class).setup().get();
        ((TextView) auth.findViewById(R.id.fs_login_email_view)).setText("demo@findnsave.local");
        ((TextView) auth.findViewById(R.id.fs_login_password_view)).setText("Savings123");
        auth.findViewById(R.id.fs_email_login_button).performClick();
        // The login screen finishing is taken as the sign-in having completed.
        waitFor("sign-in", () -> auth.isFinishing());
    }

    /** Waits for the screen's rows shown: the header, then the market's stores by name. */
    private static List<View> rows(ActivityController<FSFavoriteActivity> screen) {
        final RecyclerView list = (RecyclerView) screen.get().findViewById(R.id.fs_vertical_recycler_view);
        // More than three children means the header and at least three store rows are attached; an
        // adapter alone can be set before any row is laid out.
        waitFor("the stores", () -> list.getAdapter() != null && list.getChildCount() > 3);
        // Corner Bakery is not a type-1 retailer and is left out.
        assertEquals(6, list.getAdapter().getItemCount());
        List<View> rows = new ArrayList<>();
        // Only attached children are collected, so the list holds the rows that were laid out,
        // which can be fewer than the six items.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static boolean followed(View row) {
        return ((ToggleButton) row.findViewById(R.id.fs_favorite_toggle_item)).isChecked();
    }

    @Test
    public void followAndUnfollowChangeTheServersList() {
        signIn();
        ActivityController<FSFavoriteActivity> screen = Robolectric.buildActivity(FSFavoriteActivity.class).setup();
        List<View> rows = rows(screen);
        String[] names = {"Brightside", "Greenway", "HomeBase"};
        boolean[] follows = {true, true, false};
        for (int i = 0; i < names.length; i++) {
            // i + 1 skips the header row; each store is identified by its logo's content
            // description.
            assertEquals(names[i], rows.get(i + 1).findViewById(R.id.fs_fav_retailer_logo).getContentDescription());
            assertEquals(names[i], follows[i], followed(rows.get(i + 1)));
        }
        // Once its logo loads the name hides, and the toggle stays at the row's end.
        final View row = rows.get(1);
        waitFor("the logo", () -> {
            // Advancing the looper clock 50 ms on each poll lets delayed logo work and layout
            // passes run. Requiring no pending layout makes the widths read below final.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return row.findViewById(R.id.fs_fav_retailer_name).getVisibility() == View.GONE && !row.isLayoutRequested();
        });
        // The toggle's right edge must sit at the row width minus its right padding, that is,
        // flush with the row's end.
        assertEquals(row.getWidth() - row.getPaddingRight(), row.findViewById(R.id.fs_favorite_toggle_item).getRight());

        final ToggleButton homeBase = (ToggleButton) rows.get(3).findViewById(R.id.fs_favorite_toggle_item);
        homeBase.performClick();
        // 102 is HomeBase's retailer id; the wait ends once the follow is in the manager's local
        // copy.
        waitFor("the follow", () -> FSFavRetailerManager.create(context).isRetailerFavorite(102));
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping Greenway's row itself, not its toggle, is expected to unfollow retailer 101.
        rows.get(2).performClick();
        waitFor("the unfollow", () -> !FSFavRetailerManager.create(context).isRetailerFavorite(101));
        assertTrue(homeBase.isChecked());
        assertFalse(followed(rows.get(2)));

        // Coming back to the screen rebinds the list without adding another divider.
        final RecyclerView list = (RecyclerView) screen.get().findViewById(R.id.fs_vertical_recycler_view);
        // The old adapter reference lets the wait below detect a rebind by a new adapter instance.
        final RecyclerView.Adapter before = list.getAdapter();
        screen.pause().resume();
        waitFor("the list rebound", () -> list.getAdapter() != before);
        // A count of 1 shows that resuming does not stack another divider on each rebind.
        assertEquals(1, list.getItemDecorationCount());

        // A fresh screen with the local copy dropped shows what the server now holds.
        FSFavRetailerManager.create(context).clear();
        // With the local copy cleared, the states can only come from the server: Brightside and
        // HomeBase followed, Greenway not.
        rows = rows(Robolectric.buildActivity(FSFavoriteActivity.class).setup());
        assertTrue(followed(rows.get(1)));
        assertFalse(followed(rows.get(2)));
        assertTrue(followed(rows.get(3)));
    }
}
