package com.ixtalix.findnsave.activities;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FSSplashActivityTest extends FSAppTestBase {

    /** Taps the launcher icon. */
    static ActivityController<FSSplashActivity> launch(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(FSSplashActivity.class, launch).setup();
    }

    static void waitForHandOff(final Activity splash) {
        waitFor("the splash to hand off", new Callable<Boolean>() {
            public Boolean call() {
                return splash.isFinishing();
            }
        });
    }

    /** Signs in on the app's login screen as the seed user, then leaves it. */
    static void signIn() {
        final ActivityController<FSAuthenticationActivity> auth = Robolectric.buildActivity(FSAuthenticationActivity.class).setup();
        ((TextView) auth.get().findViewById(R.id.fs_login_email_view)).setText("demo@findnsave.local");
        ((TextView) auth.get().findViewById(R.id.fs_login_password_view)).setText("Savings123");
        auth.get().findViewById(R.id.fs_email_login_button).performClick();
        waitForHandOff(auth.get());
        auth.pause().stop().destroy();
    }

    private static String next(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** Taps a dialog button; the dialog hands the tap to its listener through the main looper. */
    static void tap(android.app.Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setVersion(String key, String value) {
        server.data().getAsJsonObject("versions").getAsJsonObject("fnsandroid").addProperty(key, value);
    }

    @Test
    public void newInstallLaunchOpensTutorial() {
        ActivityController<FSSplashActivity> splash = launch(context);
        waitForHandOff(splash.get());
        assertEquals(FSTutorialActivity.class.getName(), next(splash.get()));
    }

    @Test
    public void returningLaunchReportsDeviceAndStacksCashDashOverMain() {
        FSUtils.setIsNewInstall(context, false);
        ActivityController<FSSplashActivity> splash = launch(context);
        waitForHandOff(splash.get());
        // An update from the app that held Cash Dash shows its message once, over the main screen.
        assertEquals(FSCashDashActivity.class.getName(), next(splash.get()));
        assertEquals(FSMainActivity.class.getName(), next(splash.get()));
        assertEquals(1000098L, FSUtils.getCurrentMarketId(context));
        JsonObject device = server.records().getAsJsonObject("device_info").getAsJsonObject("a1b2c3d4e5f60718");
        assertEquals("launch", device.get("action").getAsString());
        assertEquals("1", device.get("limitadvertising").getAsString());
        assertEquals("authorized", device.get("locationaccess").getAsString());
        assertFalse(FSUtils.getShowCashDashAppSplitMessage(context));
    }

    @Test
    public void signedInLaunchFetchesShoppingList() {
        signIn();
        FSUtils.setIsNewInstall(context, false);
        ActivityController<FSSplashActivity> splash = launch(context);
        waitForHandOff(splash.get());
        assertEquals(3, FSShoppingListHelper.getAll(context).size());
    }

    @Test
    public void updatePromptLaterGoesOn() {
        setVersion("latest_version", "3.1.0");
        ActivityController<FSSplashActivity> splash = launch(context);
        waitFor("the update prompt", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new version of the app is available.", shadowOf(prompt).getMessage().toString());
        assertFalse(splash.get().isFinishing());
        tap(prompt, DialogInterface.BUTTON_NEGATIVE);
        waitForHandOff(splash.get());
        assertEquals(FSTutorialActivity.class.getName(), next(splash.get()));
    }

    @Test
    public void forcedUpdateOffersOnlyUpdate() {
        setVersion("latest_version", "3.1.0");
        setVersion("minimum_version", "3.1.0");
        final ActivityController<FSSplashActivity> splash = launch(context);
        waitFor("the update prompt", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotEquals(View.VISIBLE, prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(prompt).isCancelable());
        tap(prompt, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.ixtalix.findnsave", store.getDataString());
        assertFalse(splash.get().isFinishing());
    }

    @Test
    public void noNetworkPromptsForSettingsThenGoesOn() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<FSSplashActivity> splash = launch(context);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unable to connect", shadowOf(prompt).getTitle().toString());
        tap(prompt, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(splash.get()).getNextStartedActivity().getAction());
        // The user turns Wi-Fi on and comes back.
        shadowOf(cm).setActiveNetworkInfo(connected);
        splash.pause().stop().restart().resume();
        waitForHandOff(splash.get());
        assertEquals(FSTutorialActivity.class.getName(), next(splash.get()));
    }

    @Test
    public void missingPlayServicesOffersInstallAndClosesWhenCancelled() {
        shadowOf(context.getPackageManager()).removePackage("com.google.android.gms");
        ActivityController<FSSplashActivity> splash = launch(context);
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        tap(prompt, DialogInterface.BUTTON_POSITIVE);
        org.robolectric.shadows.ShadowActivity.IntentForResult install = shadowOf(splash.get()).getNextStartedActivityForResult();
        assertEquals(1008, install.requestCode);
        assertEquals("market://details?id=com.google.android.gms", install.intent.getDataString());
        shadowOf(splash.get()).receiveResult(install.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Google Play Services must be installed.", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.get().isFinishing());
    }

    /** Location off: the user declines the GPS prompt, and the launch goes on with the location geo-IP gives. */
    @Test
    public void locationOffFallsBackToGeoIp() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ActivityController<FSSplashActivity> splash = launch(context);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your GPS is not enabled. Would you like to enable your GPS?", shadowOf(prompt).getMessage().toString());
        tap(prompt, DialogInterface.BUTTON_NEGATIVE);
        waitForHandOff(splash.get());
        // The server places this machine's address at postal code 10007.
        assertEquals(40.7135, FSLocationServices.getInstance().getKnownLocation().getLocation().getLatitude(), 1e-5);
    }

    /** Location off and no Wi-Fi for geo-IP: the user enters a zip code, and its market is used. */
    @Test
    public void locationOffWithoutWifiAsksForZip() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ActivityController<FSSplashActivity> splash = launch(context);
        tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        AlertDialog zipPrompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Failed to get your location, would you like to enter a zip code instead?", shadowOf(zipPrompt).getMessage().toString());
        ((EditText) shadowOf(zipPrompt).getView()).setText("60601");
        tap(zipPrompt, DialogInterface.BUTTON_POSITIVE);
        waitForHandOff(splash.get());
        assertEquals(1000120L, FSUtils.getCurrentMarketId(context));
    }
}
