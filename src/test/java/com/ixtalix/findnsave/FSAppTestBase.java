package com.ixtalix.findnsave;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.internal.FacebookInitProvider;
import com.ixtalix.findnsave.api.FSAPIService;
import com.ixtalix.findnsave.api.FSOAuthClient;
import com.ixtalix.findnsave.api.FSOauthOkHttpClientProvider;
import com.ixtalix.findnsave.models.FSMall;
import com.ixtalix.findnsave.models.FSOffer;
import com.ixtalix.findnsave.models.FSRetailer;
import com.ixtalix.findnsave.models.FSStore;
import com.ixtalix.findnsave.utils.FSBranchManager;
import com.ixtalix.findnsave.utils.FSLocationServices;
import com.ixtalix.findnsave.utils.FSPhoneStateMonitor;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import localserver.LocalServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test as a fresh start of the app on a device that has Play services, the network and a
 * location fix, against the local server (stubs/server) on the port that fns_host names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FSAppTestBase {
    /** The fix the device reports: lower Manhattan, where the server's data lies. */
    public static final double LAT = 40.71281;
    public static final double LON = -74.00951;

    protected static LocalServer server;
    protected Context context;

    @Before
    public void startDevice() {
        if (server == null) {
            server = LocalServer.start(LocalServer.DEFAULT_PORT);
        }
        server.reset();
        context = RuntimeEnvironment.getApplication();

        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");

        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(context.getPackageManager()).installPackage(playServices);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LON);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        // The device starts this provider with the app, as Robolectric does not.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.ixtalix.findnsave.FacebookInitProvider");
    }

    /** Gives the device a newer fix far from every market and store. */
    protected void moveFarFromAnyMarket() {
        Location far = new Location(LocationManager.GPS_PROVIDER);
        far.setLatitude(44.0);
        far.setLongitude(-103.0);
        far.setTime(System.currentTimeMillis() + 1000);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(far);
    }

    /** Ends the process: the next test starts the app with fresh static state, as a new process would. */
    @After
    public void endProcess() throws Exception {
        for (Class<?> cls : new Class<?>[]{FSApplication.class, FSActivityLifecycleCallbacks.class,
                FSOauthOkHttpClientProvider.class, FSAPIService.class, FSOAuthClient.class, FSStore.class,
                FSOffer.class, FSRetailer.class, FSMall.class, FSPhoneStateMonitor.class, FSBranchManager.class,
                FSLocationServices.class, EventBus.class, Picasso.class}) {
            for (Field field : cls.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    field.set(null, !type.isPrimitive() ? null : type == boolean.class ? (Object) false : type == int.class ? (Object) 0 : (Object) 0L);
                }
            }
        }
    }

    /** Runs the main looper, as the device does, until the condition holds or ten seconds pass. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** The activity the last startActivity call started, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + cls.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * A ButterKnife click turns clicks off until a post on the main looper turns them on again; a test
     * that ends before that post runs (a click that crashes or closes the screen) would leave them off
     * for the next test, where a new process starts with them on.
     */
    @After
    public void enableClicks() throws Exception {
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /**
     * Signs in as the seed user (demo@findnsave.local) on the app's login screen started with this intent, and
     * closes that screen as the device does once it finishes.
     */
    public static com.ixtalix.findnsave.activities.FSAuthenticationActivity signInAsSeedUser(android.content.Intent intent) {
        final org.robolectric.android.controller.ActivityController<com.ixtalix.findnsave.activities.FSAuthenticationActivity> auth =
                Robolectric.buildActivity(com.ixtalix.findnsave.activities.FSAuthenticationActivity.class, intent).setup();
        ((android.widget.TextView) auth.get().findViewById(R.id.fs_login_email_view)).setText("demo@findnsave.local");
        ((android.widget.TextView) auth.get().findViewById(R.id.fs_login_password_view)).setText("Savings123");
        auth.get().findViewById(R.id.fs_email_login_button).performClick();
        waitFor("sign-in", new Callable<Boolean>() {
            public Boolean call() {
                return auth.get().isFinishing();
            }
        });
        return auth.pause().stop().destroy().get();
    }

    /** A finger drags the list row at this position across most of the list's width and lifts. */
    public static void swipeRow(android.support.v7.widget.RecyclerView list, int position) {
        android.view.View row = list.getLayoutManager().findViewByPosition(position);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int i = 1; i <= 8; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16, android.view.MotionEvent.ACTION_MOVE, 5 + i * list.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 150, android.view.MotionEvent.ACTION_UP, 5 + list.getWidth() * 0.8f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    /** The view history and the push token live in the process: a new process starts without them. */
    @After
    public void clearProcessHistory() {
        for (com.ixtalix.findnsave.models.FSOffer offer : com.ixtalix.findnsave.utils.FSViewHistoryManager.getHistory()) {
            com.ixtalix.findnsave.utils.FSViewHistoryManager.remove(offer);
        }
        com.google.firebase.iid.FirebaseInstanceId.getInstance().setToken(null);
    }

    /** Runs the main looper until the app's requests in flight have their answers (for changes the user sees nothing of). */
    public static void waitForRequests() {
        waitFor("the requests", new Callable<Boolean>() {
            public Boolean call() {
                return FSOauthOkHttpClientProvider.getClient().dispatcher().runningCallsCount() == 0;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }
}
