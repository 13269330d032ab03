package com.ixtalix.findnsave.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.api.FSAPIService;
import com.ixtalix.findnsave.api.services.FSUserService;
import com.ixtalix.findnsave.utils.FSFavRetailerManager;
import com.ixtalix.findnsave.utils.FSRouter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FSStoreActivityTest extends FSAppTestBase {

    private ActivityController<FSStoreActivity> controller;

    /**
     * Starts the screen a deep link leads to, as the router builds it. The window is laid out
     * before onResume sends the requests, as a device lays it out long before a reply comes back
     * (the header sizes the logo from its laid-out view).
     */
    private FSStoreActivity start(String link) {
        controller = Robolectric.buildActivity(FSStoreActivity.class,
                new FSRouter(context).getDeepLinkIntent(Uri.parse(link))).create().start().postCreate(null)
                .visible().resume();
        return controller.get();
    }

    /** Starts the screen and waits for its header and first page of offers. */
    private FSStoreActivity open(String link) {
        FSStoreActivity store = start(link);
        waitFor("the store's header and offers", () -> store.mAdapter.getItemCount() > 0 && !store.mHasRequestedMore
                && text(store, R.id.full_address).length() > 0);
        return store;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Gives the device an app that handles the action on the scheme. */
    private void installApp(String action, String scheme) {
        ComponentName app = new ComponentName("com.example." + scheme, "com.example." + scheme + ".Main");
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        pm.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(app, filter);
    }

    @Test
    public void storeLinkShowsStoreAndPagesThroughItsOffers() {
        FSStoreActivity store = open("fns://stores/2001");
        assertEquals("250 Broadway\nNew York, NY 10007", text(store, R.id.full_address));
        // The eight offers on now at Greenway's store; the next page (offset 25) adds nothing.
        waitFor("the next page", () -> store.mOffset == 25 && !store.mHasRequestedMore);
        assertEquals(8, store.mAdapter.getItemCount());
        assertFalse(store.mGridHolder.mNoResultsView.isShown());
    }

    @Test
    public void retailerLinkOpensNearestStore() {
        FSStoreActivity store = open("fns://retailers/103");
        // Brightside's store at 15 Park Row is the nearest to the device.
        assertEquals("15 Park Row\nNew York, NY 10038", text(store, R.id.full_address));
        // Brightside's six offers on now, not Greenway's eight.
        assertEquals(6, store.mAdapter.getItemCount());
    }

    @Test
    public void retailerWithNoStoreNearSaysSo() {
        // The app starts far from every store, so no Brightside store is near.
        moveFarFromAnyMarket();
        FSSplashActivityTest.waitForHandOff(FSSplashActivityTest.launch(context).get());
        FSStoreActivity store = start("fns://retailers/103");
        waitFor("the no-results text", () -> store.mGridHolder.mNoResultsView.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(store.getString(R.string.grid_no_results), store.mGridHolder.mNoResultsView.getText().toString());
        assertFalse(store.mGridHolder.mProgressBar.isShown());
    }

    @Test
    public void aPushForAnotherStoreReplacesTheShownStore() {
        FSStoreActivity store = open("fns://stores/2001");
        // A push brings this screen back to the front with the other store's intent.
        controller.pause().newIntent(new FSRouter(context).getDeepLinkIntent(Uri.parse("fns://stores/2003"))).resume();
        waitFor("the other store", () -> text(store, R.id.full_address).startsWith("75 Atlantic Ave")
                && store.mAdapter.getItemCount() > 0 && !store.mHasRequestedMore);
        // HomeBase's four offers on now, not Greenway's eight.
        assertEquals(4, store.mAdapter.getItemCount());
    }

    @Test
    public void unknownStoreShowsServerError() {
        FSStoreActivity store = start("fns://stores/99999");
        waitFor("the error", () -> store.mGridHolder.mGridView.getVisibility() == View.GONE && !store.mHasRequestedMore);
        assertTrue(store.mGridHolder.mNoResultsView.isShown());
        assertEquals(store.getString(R.string.fs_retrofit_server_failure) + ": 404", store.mGridHolder.mNoResultsView.getText().toString());
    }

    @Test
    public void mapShowsStoreLocation() {
        installApp(Intent.ACTION_VIEW, "geo");
        FSStoreActivity store = open("fns://stores/2001");
        store.findViewById(R.id.map_button).performClick();
        Intent map = shadowOf(store).getNextStartedActivity();
        assertEquals("geo:40.713100,-74.007200?q=40.713100, -74.007200(Greenway%20Grocers)", map.getDataString());
    }

    @Test
    public void callDialsStore() {
        installApp(Intent.ACTION_DIAL, "tel");
        FSStoreActivity store = open("fns://stores/2001");
        store.findViewById(R.id.call_button).performClick();
        Intent dial = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:(212) 555-0101", dial.getDataString());
    }

    @Test
    public void withoutMapsOrDialerStoreSaysSo() {
        FSStoreActivity store = open("fns://stores/2001");
        store.findViewById(R.id.map_button).performClick();
        waitFor("the maps message", () -> store.getString(R.string.maps_not_available).equals(snackbar(store)));
        store.findViewById(R.id.call_button).performClick();
        waitFor("the dialer message", () -> store.getString(R.string.dialer_not_available).equals(snackbar(store)));
        assertEquals(null, shadowOf(store).getNextStartedActivity());
    }

    private static String snackbar(Activity activity) {
        TextView view = activity.findViewById(R.id.snackbar_text);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void followWhenSignedOutSignsInThenFollowsAndUnfollows() throws Exception {
        FSStoreActivity store = open("fns://stores/2003");
        ToggleButton follow = store.findViewById(R.id.favorite_button);
        assertFalse(follow.isChecked());
        follow.performClick();

        FSAuthenticationActivity auth = next(store, FSAuthenticationActivity.class);
        ((TextView) auth.findViewById(R.id.fs_login_email_view)).setText("demo@findnsave.local");
        ((TextView) auth.findViewById(R.id.fs_login_password_view)).setText("Savings123");
        auth.findViewById(R.id.fs_email_login_button).performClick();
        waitFor("the sign-in", auth::isFinishing);
        shadowOf(store).receiveResult(auth.getIntent(), shadowOf(auth).getResultCode(), null);
        waitFor("the follow", () -> followed(102) && favorite(102));
        assertTrue(follow.isChecked());

        follow.performClick();
        waitFor("the unfollow", () -> !followed(102) && !favorite(102));
        assertFalse(follow.isChecked());
    }

    /** Whether the app has noted the retailer as followed (as the follow reply does). */
    private boolean favorite(long retailerId) {
        return FSFavRetailerManager.create(context).isRetailerFavorite(retailerId);
    }

    /** Whether the server has the signed-in user following the retailer. */
    private boolean followed(long retailerId) throws Exception {
        JsonObject follows = FSAPIService.getInstance(context).getOAuthService(FSUserService.class)
                .favoriteRetailers().execute().body().getAsJsonObject();
        return follows.has(String.valueOf(retailerId))
                && follows.getAsJsonObject(String.valueOf(retailerId)).get("followed").getAsBoolean();
    }
}
