/*
 * Feeds geo-notification JSON to a main screen that is already running and checks which activity
 * it then starts. Every payload shares the same reporting block and differs only in its context.
 * The contexts are a store page, an API offers result in the older single-object form, a webview
 * after an unknown entry, an unknown page, and the weekly ads page. open asserts that each started
 * intent has exactly the new-task and reorder-to-front flags.
 */
package com.ixtalix.findnsave.activities;

import android.content.Intent;

import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.utils.FSConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A geo notification, opened from outside the app, handed to the main screen. */
public class FSMainActivityGeoNotificationTest extends FSAppTestBase {

    /**
     * Kept across open calls so every payload reaches the same main screen instance.
     */
    private ActivityController<FSMainActivity> mMain;

    private Intent open(String geoNotification) {
        // newIntent hands the intent to the existing activity instead of building a new one, as
        // when a notification is tapped while the app runs.
        mMain.newIntent(new Intent(context, FSMainActivity.class)
                .putExtra(FSConstants.EXTRA_GEO_NOTIFICATION_DATA, geoNotification));
        Intent opened = shadowOf(mMain.get()).getNextStartedActivity();
        // Exact equality, so any extra flag on the started intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, opened.getFlags());
        return opened;
    }

    @Test
    public void geoNotificationOpensItsPageOfferListOrWebPage() {
        mMain = Robolectric.buildActivity(FSMainActivity.class).setup();
        // Drops whatever setup started, so the next started activity is the one the notification
        // caused.
        shadowOf(mMain.get()).clearNextStartedActivities();
        String reporting = "\"reporting\": {\"retailername\": \"Greenway Grocers\", \"retailerid\": 101, \"location_id\": 2001,"
                + " \"fence_type\": \"store\", \"notification_type\": \"offers\"}, \"trigger_type\": \"geofence_notification\"";

        Intent store = open("{\"context\": [{\"type\": \"page\", \"page\": \"store\", \"storeid\": 2001}], " + reporting + "}");
        assertEquals(FSStoreActivity.class.getName(), store.getComponent().getClassName());
        // The context's storeid 2001 must arrive as the long store id extra.
        assertEquals(2001L, store.getLongExtra(FSStoreActivity.STORE_ID_EXTRA, 0));

        // The older form holds one context object instead of a list.
        Intent offers = open("{\"context\": {\"type\": \"api\", \"result_type\": \"offers\", \"result_label\": \"Greenway Grocers deals\","
                + " \"api_url\": \"/api/v1/locations/2001/offers/\"}, " + reporting + "}");
        assertEquals(FSOffersResultActivity.class.getName(), offers.getComponent().getClassName());
        assertEquals("Greenway Grocers deals", offers.getStringExtra(FSOffersResultActivity.EXTRA_RESULT_LABEL));
        assertEquals("/api/v1/locations/2001/offers/", offers.getStringExtra(FSOffersResultActivity.EXTRA_API_URL));

        // An unknown context is skipped; a relative page address is put on the app's host.
        Intent page = open("{\"context\": [{\"type\": \"coupon\"}, {\"type\": \"webview\", \"webview_url\": \"/webview/help/\","
                + " \"webview_label\": \"Help\"}], " + reporting + "}");
        assertEquals(FSWebviewActivity.class.getName(), page.getComponent().getClassName());
        // The unknown coupon entry is passed over, and the relative /webview/help/ is prefixed
        // with the app's fns_host string.
        assertEquals(context.getString(R.string.fns_host) + "/webview/help/", page.getStringExtra(FSConstants.EXTRA_WEBVIEW_URL));
        assertEquals("Help", page.getStringExtra(FSConstants.EXTRA_ACTIVITY_TITLE));

        // A page the app does not know opens the main screen.
        Intent unknown = open("{\"context\": [{\"type\": \"page\", \"page\": \"coupons\"}], " + reporting + "}");
        // "coupons" is not a page the app knows, so it falls back to the main screen.
        assertEquals(FSMainActivity.class.getName(), unknown.getComponent().getClassName());

        Intent main = open("{\"context\": [{\"type\": \"page\", \"page\": \"weeklyads\"}], " + reporting + "}");
        assertEquals(FSMainActivity.class.getName(), main.getComponent().getClassName());
        // weeklyads opens the main screen on the weekly ads tab; the default of -1 would expose a
        // missing extra.
        assertEquals(FSMainActivity.TAB_POSITIONS.WEEKLY_ADS.ordinal(), main.getIntExtra(FSConstants.EXTRA_TAB_POSITION, -1));
    }
}
