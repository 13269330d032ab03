/*
 * Checks what happens between tapping the launcher icon and the splash screen handing off: which
 * screen comes next, what gets stored or reported, and the prompts for updates, no network,
 * missing Google Play services and disabled location. Each test sets device or server state, calls
 * launch(), answers any dialog with tap(), then uses waitForHandOff() before reading the started
 * screens with next(). launch, waitForHandOff, signIn and tap are package-visible statics, and
 * FSStoreActivityTest reuses launch and waitForHandOff to run the app's start-up before opening a
 * store.
 */
package com.ixtalix.findnsave.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.utils.FSLocationServices;
import com.ixtalix.findnsave.utils.FSShoppingListHelper;
import com.ixtalix.findnsave.utils.FSUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FSSplashActivityTest extends FSAppTestBase {

    /** Taps the launcher icon. */
    static ActivityController<FSSplashActivity> launch(Context context) {
        // The package's launch intent gives the splash the action and category the launcher sends,
        // rather than a bare explicit intent.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(FSSplashActivity.class, launch).setup();
    }

    static void waitForHandOff(Activity splash) {
        // isFinishing turns true once the splash has called finish() on handing off, which marks
        // the end of the launch; signIn() uses the same wait for the login screen.
        waitFor("the hand-off", () -> splash.isFinishing());
    }

    /** Signs in on the app's login screen as the seed user, then leaves it. */
    static void signIn() {
        ActivityController<FSAuthenticationActivity> auth = Robolectric.buildActivity(FSAuthenticationActivity.class).setup();
        ((TextView) auth.get().findViewById(R.id.fs_login_email_view)).setText("demo@findnsave.local");
        ((TextView) auth.get().findViewById(R.id.fs_login_password_view)).setText("Savings123");
        // The login screen also finishes once it is done, so waitForHandOff serves as the wait for
        // the sign-in here.
        auth.get().findViewById(R.id.fs_email_login_button).performClick();
        waitForHandOff(auth.get());
        // Taking the login screen through pause, stop and destroy leaves no live activity behind
        // for the rest of the test.
        auth.pause().stop().destroy();
    }

    /** Taps a dialog button (button1 positive, button2 negative, button3 neutral); the tap reaches its listener through the main looper. */
    static void tap(Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
        // Without idling, work the listener triggers, such as starting the next activity, would
        // not have run by the time the caller checks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so a second call on the same
        // splash yields the next started screen, not the same one.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** Launches with the server offering a newer version; returns once the update prompt shows. */
    private ActivityController<FSSplashActivity> launchWithNewVersion(String latest, String minimum) {
        // Editing the server's versions.fnsandroid entry before launch sets what the version check
        // sees: latest 3.1.0 with minimum 2.0.0 gives a prompt with Later, while 3.1.0 for both
        // gives a prompt that offers only the update.
        JsonObject version = server.data().getAsJsonObject("versions").getAsJsonObject("fnsandroid");
        version.addProperty("latest_version", latest);
        version.addProperty("minimum_version", minimum);
        ActivityController<FSSplashActivity> splash = launch(context);
        // The prompt appears only after the version reply comes back, so the test waits for any
        // alert dialog instead of reading one straight after launch.
        waitFor("the update prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return splash;
    }

    private void locationOff() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are turned off so neither GPS nor network location can give a fix.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    @Test
    public void newInstallLaunchOpensTutorial() {
        ActivityController<FSSplashActivity> splash = launch(context);
        waitForHandOff(splash.get());
        // With no prior state a fresh install hands off to the tutorial.
        assertEquals(FSTutorialActivity.class.getName(), next(splash.get()));
    }

    @Test
    public void returningLaunchReportsDeviceAndStacksCashDashOverMain() {
        // Marking the install as not new moves the launch off the tutorial path.
        FSUtils.setIsNewInstall(context, false);
        ActivityController<FSSplashActivity> splash = launch(context);
        waitForHandOff(splash.get());
        // The first launch after the update that moved Cash Dash out shows its message once, over the main screen.
        assertEquals(FSCashDashActivity.class.getName(), next(splash.get()));
        assertEquals(FSMainActivity.class.getName(), next(splash.get()));
        // The flag reads false once the message has been shown, which keeps it to a single
        // showing.
        assertFalse(FSUtils.getShowCashDashAppSplitMessage(context));
        // The launch stores the current market id: 1000098 here, compared with 1000120 for the zip
        // code in the last test.
        assertEquals(1000098L, FSUtils.getCurrentMarketId(context));
        // The device report may reach the server after the hand-off, so the test waits for its
        // record before reading the action, ad-tracking and location-access fields.
        waitFor("the device info", () -> server.records().getAsJsonObject("device_info").has("a1b2c3d4e5f60718"));
        JsonObject device = server.records().getAsJsonObject("device_info").getAsJsonObject("a1b2c3d4e5f60718");
        assertEquals("launch", device.get("action").getAsString());
        assertEquals("1", device.get("limitadvertising").getAsString());
        assertEquals("authorized", device.get("locationaccess").getAsString());
    }

    @Test
    public void signedInLaunchFetchesShoppingList() {
        // Signing in before the launch lets the splash fetch the user's list; the three stored
        // items match the three rows the shopping list screen shows.
        signIn();
        FSUtils.setIsNewInstall(context, false);
        waitForHandOff(launch(context).get());
        assertEquals(3, FSShoppingListHelper.getAll(context).size());
    }

    @Test
    public void updatePromptLaterGoesOn() {
        ActivityController<FSSplashActivity> splash = launchWithNewVersion("3.1.0", "2.0.0");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new version of the app is available.", shadowOf(prompt).getMessage().toString());
        // The splash stays open while the prompt is up; only Later (button2) lets it go on to the
        // tutorial.
        assertFalse(splash.get().isFinishing());
        tap(prompt, android.R.id.button2);
        waitForHandOff(splash.get());
        assertEquals(FSTutorialActivity.class.getName(), next(splash.get()));
    }

    @Test
    public void forcedUpdateOffersOnlyUpdate() {
        ActivityController<FSSplashActivity> splash = launchWithNewVersion("3.1.0", "3.1.0");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // In the forced case the negative button is not shown and the dialog cannot be cancelled,
        // so the only way on is the update.
        assertNotEquals(View.VISIBLE, prompt.findViewById(android.R.id.button2).getVisibility());
        assertFalse(shadowOf(prompt).isCancelable());
        tap(prompt, android.R.id.button1);
        // The positive button opens the app's store page through a market: URI, and the splash
        // stays open instead of moving on.
        Intent store = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.ixtalix.findnsave", store.getDataString());
        assertFalse(splash.get().isFinishing());
    }

    @Test
    public void noNetworkPromptsForSettingsThenGoesOn() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network is kept so it can be restored after the trip to settings.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<FSSplashActivity> splash = launch(context);
        // With no active network the prompt shows during setup without any server reply, so it is
        // read straight after launch.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unable to connect", shadowOf(prompt).getTitle().toString());
        tap(prompt, android.R.id.button1);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(splash.get()).getNextStartedActivity().getAction());
        // The user turns Wi-Fi on and comes back.
        shadowOf(cm).setActiveNetworkInfo(connected);
        // Pausing and restarting the splash stands for the user coming back from settings, after
        // which the launch goes on to the tutorial now that a network is active.
        splash.pause().stop().restart().resume();
        waitForHandOff(splash.get());
        assertEquals(FSTutorialActivity.class.getName(), next(splash.get()));
    }

    @Test
    public void missingPlayServicesOffersInstallAndClosesWhenCancelled() {
        // Removing the package makes the Google Play services check fail, and its dialog shows
        // during setup.
        shadowOf(context.getPackageManager()).removePackage("com.google.android.gms");
        ActivityController<FSSplashActivity> splash = launch(context);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog(), android.R.id.button1);
        ShadowActivity.IntentForResult install = shadowOf(splash.get()).getNextStartedActivityForResult();
        // The install screen is started for a result with request code 1008, and a cancelled
        // result makes the splash show a toast and finish.
        assertEquals(1008, install.requestCode);
        assertEquals("market://details?id=com.google.android.gms", install.intent.getDataString());
        shadowOf(splash.get()).receiveResult(install.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Google Play Services must be installed.", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.get().isFinishing());
    }

    /** Location off: the user declines the GPS prompt, and the launch goes on with the location geo-IP gives. */
    @Test
    public void locationOffFallsBackToGeoIp() {
        locationOff();
        // A connected Wi-Fi network is what allows the geo-IP fallback;
        // locationOffWithoutWifiAsksForZip leaves it out and gets the zip prompt instead.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ActivityController<FSSplashActivity> splash = launch(context);
        AlertDialog settingsPrompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your GPS is not enabled. Would you like to enable your GPS?", shadowOf(settingsPrompt).getMessage().toString());
        // The user opens the location settings and comes back with location still off: the app asks again.
        tap(settingsPrompt, android.R.id.button1);
        splash.pause().stop().restart().resume();
        // Comparing against the first dialog makes the wait end only when a new prompt has shown
        // after coming back.
        waitFor("the prompt again", () -> ShadowAlertDialog.getLatestAlertDialog() != settingsPrompt);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your GPS is not enabled. Would you like to enable your GPS?", shadowOf(prompt).getMessage().toString());
        tap(prompt, android.R.id.button2);
        // Declining the second prompt sends the launch to geo-IP, and the latitude is compared
        // within 1e-5, so 40.7135 must match to the fifth decimal.
        waitForHandOff(splash.get());
        // The server places this machine's address at postal code 10007.
        assertEquals(40.7135, FSLocationServices.getInstance().getKnownLocation().getLocation().getLatitude(), 1e-5);
    }

    /** Location off and no Wi-Fi for geo-IP: the user enters a zip code, and its market is used. */
    @Test
    public void locationOffWithoutWifiAsksForZip() {
        locationOff();
        ActivityController<FSSplashActivity> splash = launch(context);
        // Without Wi-Fi, declining the GPS prompt leads straight to the zip code prompt.
        tap(ShadowAlertDialog.getLatestAlertDialog(), android.R.id.button2);
        // The zip prompt's view is the EditText that takes the zip code; 60601 entered there gives
        // market 1000120, stored as the current market.
        AlertDialog zipPrompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Failed to get your location, would you like to enter a zip code instead?", shadowOf(zipPrompt).getMessage().toString());
        ((EditText) shadowOf(zipPrompt).getView()).setText("60601");
        tap(zipPrompt, android.R.id.button1);
        waitForHandOff(splash.get());
        assertEquals(1000120L, FSUtils.getCurrentMarketId(context));
    }
}
