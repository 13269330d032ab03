package com.ixtalix.findnsave.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.api.FSUserServiceHelper;
import com.ixtalix.findnsave.fragments.FSStaggeredGridFragment;
import com.ixtalix.findnsave.models.FSCircular;
import com.ixtalix.findnsave.models.FSOffer;
import com.ixtalix.findnsave.models.FSRetailer;
import com.ixtalix.findnsave.models.FSStore;
import com.ixtalix.findnsave.utils.FSConstants;
import com.ixtalix.findnsave.utils.FSUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FSMainActivityTest extends FSAppTestBase {

    private static final String INTERSTITIAL = "http://findnsave.local:8089/webview/interstitial/weekend-deals/";

    /** The app has run on this device before. */
    @Before
    public void ranBefore() {
        FSUtils.setIsNewInstall(context, false);
        FSUtils.setShowCashDashAppSplitMessage(context, false);
    }

    /**
     * Brings up the main screen the splash hands off to, as the device does: the splash pauses,
     * the main screen resumes, the splash stops.
     */
    private static ActivityController<FSMainActivity> launch(ActivityController<FSSplashActivity> splash) {
        FSSplashActivityTest.waitForHandOff(splash.get());
        splash.pause();
        ActivityController<FSMainActivity> main = Robolectric.buildActivity(FSMainActivity.class, opened(splash.get(), FSMainActivity.class)).setup();
        splash.stop().destroy();
        return main;
    }

    private ActivityController<FSMainActivity> launch() {
        return launch(FSSplashActivityTest.launch(context));
    }

    private static Intent opened(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The user leaves the app and comes back to it; returns what the app then opens. */
    private static Intent leaveAndReturn(ActivityController<FSMainActivity> main, Class<?> expected) {
        main.pause().stop().restart().resume();
        waitFor(expected.getSimpleName(), () -> shadowOf(main.get()).peekNextStartedActivity() != null);
        return opened(main.get(), expected);
    }

    private static RecyclerView grid(FSMainActivity main, int fragmentId) {
        return (RecyclerView) main.findViewById(fragmentId).findViewById(R.id.grid_view);
    }

    /** Taps a tab of the bottom bar, waits for its grid to fill, taps its first cell and returns that cell's item. */
    @SuppressWarnings("unchecked")
    private static <T> T openFirst(FSMainActivity main, int actionId, int fragmentId) {
        main.findViewById(actionId).performClick();
        RecyclerView grid = grid(main, fragmentId);
        waitFor("the grid", () -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        return ((FSStaggeredGridFragment<?, T>) main.getSupportFragmentManager().findFragmentById(fragmentId)).mData.get(0);
    }

    private static Intent select(FSMainActivity main, int itemId, Class<?> expected) {
        ((NavigationView) main.findViewById(R.id.main_nav_view)).getMenu().performIdentifierAction(itemId, 0);
        return opened(main, expected);
    }

    private void acceptTerms() {
        FSUserServiceHelper.acceptTosAndPrivacy(context);
        waitFor("terms accepted", () -> server.records().getAsJsonArray("terms_accepted").size() > 0);
    }

    /** Each tab lists what is near the device, pages on scrolling, and opens the tapped item. */
    @Test
    public void tabsListNearbyItemsAndOpenThem() {
        FSMainActivity main = launch().get();
        assertEquals("Featured", main.getTitle().toString());
        FSOffer offer = openFirst(main, R.id.action_featured, R.id.featured_fragment);
        assertEquals(offer.getId().longValue(), opened(main, FSPDPActivity.class).getLongExtra(FSPDPActivity.OFFER_ID_EXTRA, 0));
        // Scrolling to the end of the first page (25) brings the rest of the 28 offers near by.
        RecyclerView featured = grid(main, R.id.featured_fragment);
        assertEquals(25, featured.getAdapter().getItemCount());
        featured.scrollBy(0, 100000);
        waitFor("the second page", () -> featured.getAdapter().getItemCount() == 28);

        FSStore store = openFirst(main, R.id.action_stores, R.id.stores_fragment);
        assertEquals("Stores", main.getTitle().toString());
        assertEquals(store.getId(), opened(main, FSStoreActivity.class).getLongExtra(FSStoreActivity.STORE_ID_EXTRA, -1));

        FSRetailer retailer = openFirst(main, R.id.action_weeklyads, R.id.weeklyads_fragment);
        assertEquals("Weekly Ads", main.getTitle().toString());
        long circularId = ((FSCircular) retailer.getCircularTiles().get(0)).getCircularid();
        assertEquals(circularId, opened(main, FSCircularActivity.class).getLongExtra(FSCircularActivity.CIRCULAR_ID_EXTRA, 0));
    }

    /** Far from any market: the launch still reaches the main screen, whose grids say nothing was found. */
    @Test
    public void farFromAnyMarketShowsNoResults() {
        moveFarFromAnyMarket();
        FSMainActivity main = launch().get();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).contains(FSConstants.PREF_KEY_FS_MARKET_ID));
        TextView empty = main.findViewById(R.id.featured_fragment).findViewById(R.id.fs_grid_no_results_found_txt);
        waitFor("no results", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No results found.", empty.getText().toString());
    }

    @Test
    public void signedOutDrawerAsksToSignInAndOpensTheRest() {
        FSMainActivity main = launch().get();
        View header = ((NavigationView) main.findViewById(R.id.main_nav_view)).getHeaderView(0);
        assertEquals("Sign in", ((TextView) header.findViewById(R.id.profile_name)).getText().toString());
        header.performClick();
        opened(main, FSAuthenticationActivity.class);
        for (int item : new int[]{R.id.nav_shopping_list, R.id.nav_favorites, R.id.nav_settings}) {
            select(main, item, FSAuthenticationActivity.class);
        }
        select(main, R.id.nav_malls, FSNearbyMallsActivity.class);
        FSCashDashActivity dash = Robolectric.buildActivity(FSCashDashActivity.class, select(main, R.id.nav_cashdash, FSCashDashActivity.class)).setup().get();
        dash.findViewById(R.id.cash_dash_ok_button).performClick();
        assertTrue(dash.isFinishing());
        // Help reaches support by e-mail, the terms (to read only) and the acknowledgements.
        FSHelpActivity help = Robolectric.buildActivity(FSHelpActivity.class, select(main, R.id.nav_help, FSHelpActivity.class)).setup().get();
        help.findViewById(R.id.help_contact_support).performClick();
        Intent email = shadowOf(help).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        help.findViewById(R.id.help_terms_of_service).performClick();
        assertFalse(opened(help, FSTermsOfService.class).getBooleanExtra(FSConstants.EXTRA_TOS_SHOW_ACCEPT, true));
        help.findViewById(R.id.help_acknowledgements).performClick();
        opened(help, FSAcknowledgementsActivity.class);
    }

    @Test
    public void signedInDrawerShowsTheUserAndOpensTheirScreens() {
        FSSplashActivityTest.signIn();
        FSMainActivity main = launch().get();
        View header = ((NavigationView) main.findViewById(R.id.main_nav_view)).getHeaderView(0);
        assertEquals("Dana Smith", ((TextView) header.findViewById(R.id.profile_name)).getText().toString());
        assertEquals("demo@findnsave.local", ((TextView) header.findViewById(R.id.profile_email)).getText().toString());
        Intent profile = select(main, R.id.nav_settings, FSProfileActivity.class);
        assertEquals("demo@findnsave.local", profile.getStringExtra(FSConstants.EXTRA_PROFILE_EMAIL));
        select(main, R.id.nav_shopping_list, FSShoppingListActivity.class);
        select(main, R.id.nav_favorites, FSFavoriteActivity.class);
    }

    @Test
    public void toolbarSearchOpensResults() throws Exception {
        FSMainActivity main = launch().get();
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // The device's SearchManager answers the app's lookup from the manifest's searchable entry;
        // Robolectric's answers null, so the view gets what the framework reads from that entry.
        ActivityInfo searchable = context.getPackageManager().getActivityInfo(new ComponentName(context, FSSearchableActivity.class), PackageManager.GET_META_DATA);
        search.setSearchableInfo((SearchableInfo) SearchableInfo.class.getMethod("getActivityMetaData", Context.class,
                ActivityInfo.class, int.class).invoke(null, context, searchable, 0));
        search.setQuery("milk", true);
        Intent intent = opened(main, FSSearchableActivity.class);
        assertEquals(Intent.ACTION_SEARCH, intent.getAction());
        assertEquals("milk", intent.getStringExtra(SearchManager.QUERY));
        RecyclerView grid = Robolectric.buildActivity(FSSearchableActivity.class, intent).setup().get().findViewById(R.id.grid_view);
        waitFor("results", () -> grid.getAdapter().getItemCount() > 0);
    }

    /** Back in the app, terms not yet accepted: declining them warns and asks again; accepting goes on to the interstitial. */
    @Test
    public void returnGatesOnTermsThenShowsInterstitial() {
        ActivityController<FSMainActivity> main = launch();
        Intent terms = leaveAndReturn(main, FSTermsOfService.class);
        ShadowActivity shadow = shadowOf(main.get());
        assertEquals(1009, shadow.getNextStartedActivityForResult().requestCode);
        assertTrue(terms.getBooleanExtra(FSConstants.EXTRA_TOS_SHOW_ACCEPT, false));
        shadow.receiveResult(terms, 1005, null);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(main.get().getString(R.string.tos_must_accept), ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        FSSplashActivityTest.tap(warning, android.R.id.button1);
        shadow.receiveResult(opened(main.get(), FSTermsOfService.class), 1004, null);
        Intent page = opened(main.get(), FSWebviewActivity.class);
        assertEquals(INTERSTITIAL, page.getStringExtra(FSConstants.EXTRA_WEBVIEW_URL));
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
    }

    /** Back in the app with the rating prompt due: "Write a review" opens the store page, then the interstitial follows. */
    @Test
    public void returnAsksForRatingThenShowsInterstitial() {
        acceptTerms();
        server.data().getAsJsonObject("versions").getAsJsonObject("fnsandroid").addProperty("show_rating_ui", true);
        ActivityController<FSMainActivity> main = launch();
        main.pause().stop().restart().resume();
        waitFor("the rating prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        FSSplashActivityTest.tap(ShadowDialog.getLatestDialog(), android.R.id.button3);
        assertEquals(INTERSTITIAL, opened(main.get(), FSWebviewActivity.class).getStringExtra(FSConstants.EXTRA_WEBVIEW_URL));
        assertEquals("market://details?id=com.ixtalix.findnsave", shadowOf(main.get()).getNextStartedActivity().getDataString());
    }

    /** A push opened while the app was away carries a destination, which opens instead of the interstitial. */
    @Test
    public void returnOpensNotificationDestination() {
        acceptTerms();
        Bundle push = new Bundle();
        push.putString("type", "deeplink");
        push.putString("deeplink", "fns://stores/2003");
        Intent open = new Intent(context, FSSplashActivity.class).putExtra(FSConstants.EXTRA_PUSH_NOTIFICATION_DATA, push)
                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<FSMainActivity> main = launch(Robolectric.buildActivity(FSSplashActivity.class, open).setup());
        assertEquals(2003L, opened(main.get(), FSStoreActivity.class).getLongExtra(FSStoreActivity.STORE_ID_EXTRA, -1));
    }

    /** The link the app was opened from (Branch's referring params) is registered, and its destination opened. */
    @Test
    public void branchReferralIsRegisteredAndOpened() throws Exception {
        acceptTerms();
        ActivityController<FSSplashActivity> splash = FSSplashActivityTest.launch(context);
        FSSplashActivityTest.waitForHandOff(splash.get());
        opened(splash.get(), FSMainActivity.class);
        // Branch here has no key and no service, so it answered with an error and the launch went
        // on. This is the session a device's Branch reports for a link to the nearby malls: the
        // splash registers it and runs the launch on again to the main screen.
        splash.get().onInitFinished(new JSONObject().put("deeplink", "fns://malls").put("~channel", "sms"), null);
        waitFor("the link registered", () -> server.records().getAsJsonArray("branch_links").size() > 0
                && shadowOf(splash.get()).peekNextStartedActivity() != null);
        JSONObject link = new JSONObject(server.records().getAsJsonArray("branch_links").get(0).toString());
        assertEquals("a1b2c3d4e5f60718", link.getString("clientid"));
        assertEquals("fns://malls", link.getJSONObject("data").getString("deeplink"));
        opened(launch(splash).get(), FSNearbyMallsActivity.class);
    }
}
