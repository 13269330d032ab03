package com.ixtalix.findnsave.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.activities.FSAuthenticationActivity;
import com.ixtalix.findnsave.activities.FSCircularActivity;
import com.ixtalix.findnsave.activities.FSContactPickerActivity;
import com.ixtalix.findnsave.activities.FSDebugOptionsActivity;
import com.ixtalix.findnsave.activities.FSFavoriteActivity;
import com.ixtalix.findnsave.activities.FSMainActivity;
import com.ixtalix.findnsave.activities.FSMallActivity;
import com.ixtalix.findnsave.activities.FSNearbyMallsActivity;
import com.ixtalix.findnsave.activities.FSPDPActivity;
import com.ixtalix.findnsave.activities.FSSplashActivity;
import com.ixtalix.findnsave.activities.FSStoreActivity;
import com.ixtalix.findnsave.activities.FSTermsOfService;
import com.ixtalix.findnsave.activities.FSWebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Every fns:// link, handed to the app from outside as an app link (Bolts), and the screen it opens. */
public class FSRouterTest extends FSAppTestBase {

    /**
     * Tab extras are compared as the enum's ordinal boxed as an Integer, so the router must put an
     * int position, not the enum or a long.
     */
    private static final int FEATURED = FSMainActivity.TAB_POSITIONS.FEATURED.ordinal();
    private static final int STORES = FSMainActivity.TAB_POSITIONS.STORES.ordinal();
    private static final int WEEKLY_ADS = FSMainActivity.TAB_POSITIONS.WEEKLY_ADS.ordinal();

    /** What a web page's app link hands the app: a view of the web URL carrying the fns:// target. */
    private Intent appLink(String target) {
        Bundle appLinkData = new Bundle();
        appLinkData.putString("target_url", target);
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://findnsave.local/link"))
                .setClass(context, FSSplashActivity.class).putExtra("al_applink_data", appLinkData);
    }

    /**
     * The isAppLinkIntent check fails the test with the target as its message before any later
     * assertion can run on an unresolved intent.
     */
    private Intent route(String target) {
        FSRouter router = new FSRouter(context);
        Intent link = appLink(target);
        assertTrue(target, router.isAppLinkIntent(link));
        return router.getAppLinksIntent(link);
    }

    /**
     * extras holds key/value pairs, key at even index and expected value after it. Values are
     * compared with equals, so the boxed type matters: 2001L would not match an Integer 2001.
     */
    private void assertOpens(String target, Class<?> screen, Object... extras) {
        Intent intent = route(target);
        assertEquals(target, screen.getName(), intent.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(target, extras[i + 1], intent.getExtras().get((String) extras[i]));
        }
    }

    /**
     * Links with no usable id fall back to the main screen. "stores/not-a-number" keeps the STORES
     * tab, and cid=0 keeps the weekly ads tab instead of opening a circular. For webview, brands,
     * unknown hosts and offer links without an id, only the screen is checked.
     */
    @Test
    public void mainScreenLinksOpenTheirTab() {
        String tab = FSConstants.EXTRA_TAB_POSITION;
        assertOpens("fns://featured", FSMainActivity.class, tab, FEATURED);
        assertOpens("fns://stores", FSMainActivity.class, tab, STORES);
        assertOpens("fns://stores/not-a-number", FSMainActivity.class, tab, STORES);
        assertOpens("fns://retailers", FSMainActivity.class, tab, STORES);
        assertOpens("fns://weeklyads", FSMainActivity.class, tab, WEEKLY_ADS);
        assertOpens("fns://weeklyads?cid=0&ver=NY1", FSMainActivity.class, tab, WEEKLY_ADS);
        assertOpens("fns://webview", FSMainActivity.class);
        assertOpens("fns://brands", FSMainActivity.class);
        assertOpens("fns://no-such-screen", FSMainActivity.class);
        assertOpens("fns://offer", FSMainActivity.class);
        assertOpens("fns://offer/not-a-number", FSMainActivity.class);
    }

    @Test
    public void detailLinksOpenTheirScreenWithTheirIds() {
        // Ids are expected as long extras: 2001L for a store and 101L for a retailer, under
        // different keys on the same screen.
        assertOpens("fns://stores/2001", FSStoreActivity.class, FSStoreActivity.STORE_ID_EXTRA, 2001L);
        assertOpens("fns://retailers/101", FSStoreActivity.class, FSStoreActivity.RETAILER_ID_EXTRA, 101L);
        // The query form (cid, ver) and the path form (/401/NY1) must give the same two extras.
        assertOpens("fns://weeklyads?cid=401&ver=NY1", FSCircularActivity.class,
                FSCircularActivity.CIRCULAR_ID_EXTRA, 401L, FSCircularActivity.CIRCULAR_VERSION_EXTRA, "NY1");
        assertOpens("fns://weeklyads/401/NY1", FSCircularActivity.class,
                FSCircularActivity.CIRCULAR_ID_EXTRA, 401L, FSCircularActivity.CIRCULAR_VERSION_EXTRA, "NY1");
        assertOpens("fns://malls", FSNearbyMallsActivity.class);
        assertOpens("fns://malls/501", FSMallActivity.class, FSMallActivity.MALL_ID_KEY, 501L);
        assertOpens("fns://offer/301?sid=2001", FSPDPActivity.class,
                FSPDPActivity.OFFER_ID_EXTRA, 301L, FSPDPActivity.STORE_ID_EXTRA, 2001L);
        assertOpens("fns://offers/303", FSPDPActivity.class, FSPDPActivity.OFFER_ID_EXTRA, 303L);
        assertOpens("fns://favoriting", FSFavoriteActivity.class);
        // The terms screen opened from a link is expected to hide its accept step, shown by the
        // false extra.
        assertOpens("fns://terms", FSTermsOfService.class, FSConstants.EXTRA_TOS_SHOW_ACCEPT, false);
        assertOpens("fns://webview?link=http%3A%2F%2Ffindnsave.local%3A8089%2Fwebview%2Fhelp%2F&label=Help&appstate=help",
                FSWebviewActivity.class, FSConstants.EXTRA_WEBVIEW_URL, "http://findnsave.local:8089/webview/help/",
                FSConstants.EXTRA_ACTIVITY_TITLE, "Help", FSConstants.EXTRA_APP_STATE, "help");
        // The router keeps the whole link as the intent's data, so a parameter such as next
        // survives unchanged.
        assertEquals("fns://login?next=list", route("fns://login?next=list").getDataString());
        assertOpens("fns://login", FSAuthenticationActivity.class);
        // minshares is read back from the data URI, so it stays the string "5".
        assertEquals("5", route("fns://mmsshare?minshares=5").getData().getQueryParameter("minshares"));
        assertOpens("fns://mmsshare", FSContactPickerActivity.class);

        // Routing the debug link also switches on the debug-options preference, which is read back
        // after the call.
        assertOpens("fns://debug", FSDebugOptionsActivity.class);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(FSDebugOptionsActivity.EXTRA_DEBUG_OPTIONS_ON, false));

        // The resolved intent wraps a SEND intent under EXTRA_INTENT; only the first recipient is
        // checked.
        Intent mail = route("fns://supportemail").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@retail-app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void appLinkLaunchStacksTheMainScreenOnceUnderItsScreen() {
        // A returning user, past the tutorial and the one-time cash dash message.
        FSUtils.setIsNewInstall(context, false);
        // With both flags off, the splash screen has no first-run step to show before it routes
        // the link.
        FSUtils.setShowCashDashAppSplitMessage(context, false);
        final ActivityController<FSSplashActivity> splash =
                Robolectric.buildActivity(FSSplashActivity.class, appLink("fns://weeklyads/401/NY1")).setup();
        // Started activities are only checked once the splash screen is finishing, so the launch
        // has run to its end.
        waitFor("the launch", new Callable<Boolean>() {
            public Boolean call() {
                return splash.get().isFinishing();
            }
        });

        // The device keeps the started screens last first: the link's screen on top of the main screen.
        Intent circular = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(FSCircularActivity.class.getName(), circular.getComponent().getClassName());
        assertEquals(401L, circular.getLongExtra(FSCircularActivity.CIRCULAR_ID_EXTRA, 0));
        // The main screen is started second and only once; the null check after it proves there is
        // no third start, such as a duplicate main screen.
        assertEquals(FSMainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
