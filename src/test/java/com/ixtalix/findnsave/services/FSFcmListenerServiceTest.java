/*
 * Follows a push message from delivery to the screen it opens. push turns alternating keys and
 * values into message data, hands it to FSFcmListenerService and returns the single notification
 * it added; tap fires that notification's content intent, checks that it started
 * FSPushOpenIntentService, runs that service and returns the activity it starts. push has to run
 * before tap, because push sets mDevice, which tap reads. The first test opens an activity
 * beforehand and gets the link's destination directly; the second opens none and gets the splash
 * screen, then the main screen, then the store.
 */
package com.ixtalix.findnsave.services;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.activities.FSCircularActivity;
import com.ixtalix.findnsave.activities.FSHelpActivity;
import com.ixtalix.findnsave.activities.FSMainActivity;
import com.ixtalix.findnsave.activities.FSSplashActivity;
import com.ixtalix.findnsave.activities.FSStoreActivity;
import com.ixtalix.findnsave.api.FSUserServiceHelper;
import com.ixtalix.findnsave.utils.FSConstants;
import com.ixtalix.findnsave.utils.FSUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push arrives, shows a notification, and the user taps it. */
public class FSFcmListenerServiceTest extends FSAppTestBase {

    /**
     * Set by every push call; tap takes the started services and activities from this shadow.
     */
    private ShadowApplication mDevice;

    /** The push service hands the message over; the notification it posts is returned. */
    private Notification push(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        // Arguments come in key-value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        mDevice = shadowOf((Application) context);
        NotificationManager tray = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications already in the tray are removed from the list, so the helper finds the one
        // this message added even after earlier pushes left theirs.
        List<Notification> before = shadowOf(tray).getAllNotifications();
        Robolectric.buildService(FSFcmListenerService.class).create().get().deliverMessage(new RemoteMessage("fcm", data));
        List<Notification> shown = new ArrayList<>(shadowOf(tray).getAllNotifications());
        shown.removeAll(before);
        // Each message must add exactly one notification.
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    /** The user taps the notification; the system runs the open service and returns what it started. */
    private Intent tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The content intent starts a service, not an activity, so it is taken from the queue of
        // started services.
        Intent service = mDevice.getNextStartedService();
        assertEquals(FSPushOpenIntentService.class.getName(), service.getComponent().getClassName());
        // The activity may be queued only after this call returns, so the wait below polls for it
        // before taking it.
        Robolectric.buildService(FSPushOpenIntentService.class, service).create().startCommand(0, 1);
        waitFor("the open service", new Callable<Boolean>() {
            public Boolean call() {
                return mDevice.peekNextStartedActivity() != null;
            }
        });
        return mDevice.getNextStartedActivity();
    }

    @Test
    public void pushInForegroundShowsNotificationAndTapOpensItsLink() throws Exception {
        // An open activity sets up the foreground case, where the tap goes straight to the link's
        // screen.
        Robolectric.buildActivity(FSHelpActivity.class).setup();
        Notification notification = push("alert", "Weekly Savings are here", "track", "spring",
                "type", "deeplink", "deeplink", "fns://weeklyads?cid=401&ver=NY1");

        assertEquals(R.drawable.ico_fns_notification, notification.getSmallIcon().getResId());
        assertEquals(context.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Weekly Savings are here", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent opened = tap(notification);
        assertEquals(FSCircularActivity.class.getName(), opened.getComponent().getClassName());
        // The cid and ver query parameters of the link become the circular id, 401, and the
        // version, NY1.
        assertEquals(401L, opened.getLongExtra(FSCircularActivity.CIRCULAR_ID_EXTRA, 0));
        assertEquals("NY1", opened.getStringExtra(FSCircularActivity.CIRCULAR_VERSION_EXTRA));
        // An activity started from outside an activity needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Only the destination starts: the main screen is its parent for Up, not a second start.
        assertEquals(null, mDevice.getNextStartedActivity());

        // A push without a link says the app's name and opens the main screen.
        notification = push("track", "general");
        // Without an alert key, the notification text falls back to the app name.
        assertEquals(context.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(FSMainActivity.class.getName(), tap(notification).getComponent().getClassName());
        // So does a link push whose link is missing.
        assertEquals(FSMainActivity.class.getName(), tap(push("type", "deeplink")).getComponent().getClassName());
    }

    @Test
    public void pushTappedInBackgroundRunsTheLaunchThenOpensItsLink() throws Exception {
        // A returning user: past the tutorial, where the terms were accepted.
        FSUtils.setIsNewInstall(context, false);
        // These settings, together with the terms acceptance recorded below, make the launch a
        // returning user's launch.
        FSUtils.setShowCashDashAppSplitMessage(context, false);
        FSUserServiceHelper.acceptTosAndPrivacy(context);
        // The launch that follows has to start with the acceptance already on the server, so the
        // test waits until exactly one is recorded.
        waitFor("the terms acceptance", new Callable<Boolean>() {
            public Boolean call() {
                return server.records().getAsJsonArray("terms_accepted").size() == 1;
            }
        });
        Intent opened = tap(push("alert", "New deals at Greenway", "type", "deeplink", "deeplink", "fns://stores/2001"));
        // With no screen open, the tap starts the splash screen rather than the store.
        assertEquals(FSSplashActivity.class.getName(), opened.getComponent().getClassName());

        final ActivityController<FSSplashActivity> splash = Robolectric.buildActivity(FSSplashActivity.class, opened).setup();
        waitFor("the launch", new Callable<Boolean>() {
            public Boolean call() {
                return splash.get().isFinishing();
            }
        });
        // The splash screen is paused before the main screen is built, and stopped and destroyed
        // only after it, as in a real handover between screens.
        splash.pause();
        Intent mainIntent = shadowOf(splash.get()).getNextStartedActivity();
        final ActivityController<FSMainActivity> main = Robolectric.buildActivity(FSMainActivity.class, mainIntent).setup();
        splash.stop().destroy();
        // The link reaches the main screen inside a bundle extra, and the main screen starts the
        // store page from it during setup.
        assertEquals("fns://stores/2001", mainIntent.getBundleExtra(FSConstants.EXTRA_PUSH_NOTIFICATION_DATA).getString("deeplink"));

        Intent store = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(FSStoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(2001L, store.getLongExtra(FSStoreActivity.STORE_ID_EXTRA, 0));
    }
}
