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
}
