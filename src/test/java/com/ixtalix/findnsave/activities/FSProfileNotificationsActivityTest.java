/*
 * Tests the notification settings screen reached from the profile menu: the list's rows, toggling
 * mobile and email channels, keeping toggles when rows are recycled, and undoing a change the
 * server refuses. openSettings() starts the profile, fires the notifications menu item, takes the
 * intent started for result with request code 1010, and builds the settings activity from it. It
 * stores that screen's list in mList, which toggle() uses to find a row's view by adapter
 * position, so mList always points at the most recently opened settings.
 */
package com.ixtalix.findnsave.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.views.CheckableImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FSProfileNotificationsActivityTest extends FSAppTestBase {

    /**
     * Rows: header, Weekly ad alerts, Favorite store deals, Nearby deal alerts, header, Newsletter,
     * header, four email-only settings.
     */
    private RecyclerView mList;

    /** Opens the notification settings from the profile screen's menu (the profile loaded from the server). */
    private FSProfileNotificationsActivity openSettings() {
        final FSProfileActivity profile = Robolectric.buildActivity(FSProfileActivity.class).setup().get();
        // Waits for the content itself, so a failed profile fetch does not count as loaded.
        waitFor("the profile", () -> profile.findViewById(R.id.profile_content).isShown());
        ((NavigationView) profile.findViewById(R.id.profile_nav_view)).getMenu().performIdentifierAction(R.id.nav_notifications, 0);
        ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(1010, started.requestCode);
        FSProfileNotificationsActivity settings = Robolectric.buildActivity(FSProfileNotificationsActivity.class, started.intent).setup().get();
        mList = settings.findViewById(R.id.notification_list);
        return settings;
    }

    private CheckableImageView toggle(int row, int id) {
        // findViewByPosition gives null for rows not laid out, so toggle() only works for rows
        // currently on screen.
        return (CheckableImageView) mList.getLayoutManager().findViewByPosition(row).findViewById(id);
    }

    @Test
    public void channelsTurnOnAndOffOnTheServer() {
        signInAsSeedUser(new Intent(context, FSAuthenticationActivity.class));
        final FSProfileNotificationsActivity settings = openSettings();
        assertEquals(11, mList.getAdapter().getItemCount());
        // Row 3, nearby deal alerts, has no email channel and row 5, the newsletter, no mobile
        // channel; those toggles are INVISIBLE rather than gone.
        assertEquals(View.INVISIBLE, toggle(3, R.id.notification_email).getVisibility());
        assertEquals(View.INVISIBLE, toggle(5, R.id.notification_mobile).getVisibility());

        // Weekly ad alerts' mobile channel goes off and favorite store deals' email goes on; both
        // views flip at once, before the server answers.
        toggle(1, R.id.notification_mobile).performClick();
        toggle(2, R.id.notification_email).performClick();
        assertFalse(toggle(1, R.id.notification_mobile).isChecked());
        assertTrue(toggle(2, R.id.notification_email).isChecked());
        waitForRequests();
        // Having made changes, the settings screen reports RESULT_OK to the profile.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        // Reopening reloads from the server, so the checks read stored state; row 1's email stays
        // on since only its mobile channel changed.
        openSettings();
        assertFalse(toggle(1, R.id.notification_mobile).isChecked());
        assertTrue(toggle(1, R.id.notification_email).isChecked());
        assertTrue(toggle(2, R.id.notification_email).isChecked());
    }

    /** A phone held sideways shows only part of the list. */
    @Test
    @Config(qualifiers = "land")
    public void rowsScrolledAwayAndBackKeepTheirToggles() {
        signInAsSeedUser(new Intent(context, FSAuthenticationActivity.class));
        openSettings();
        mList.scrollBy(0, mList.getHeight() * 2); // to the end of the list and back
        mList.scrollBy(0, -mList.getHeight() * 2);
        // After the rows are recycled, both rows' mobile toggles must still be VISIBLE.
        assertEquals(View.VISIBLE, toggle(1, R.id.notification_mobile).getVisibility());
        assertEquals(View.VISIBLE, toggle(2, R.id.notification_mobile).getVisibility());
    }

    @Test
    public void refusedChangePutsTheToggleBack() {
        signInAsSeedUser(new Intent(context, FSAuthenticationActivity.class));
        openSettings();
        server.reset(); // the session ends on the server
        final CheckableImageView email = toggle(5, R.id.notification_email);
        email.performClick();
        // The toggle flips off at once; after the server refuses, it is checked again and a toast
        // explains the error.
        assertFalse(email.isChecked());
        waitFor("the toggle back", () -> email.isChecked());
        assertEquals(context.getString(R.string.error_updating_notification_setting), ShadowToast.getTextOfLatestToast());
    }
}
