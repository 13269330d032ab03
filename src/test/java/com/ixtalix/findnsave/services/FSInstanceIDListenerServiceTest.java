/*
 * Checks that a new push token is registered on the server for the signed-in user and that logging
 * out registers the device again without a user. device reads the server's recorded entry for the
 * token push-token-1. The refresh runs on a thread of its own and is joined, as when the push
 * service calls the app from one of its threads, so onTokenRefresh has returned before the records
 * are read.
 */
package com.ixtalix.findnsave.services;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.activities.FSAuthenticationActivity;
import com.ixtalix.findnsave.activities.FSProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FSInstanceIDListenerServiceTest extends FSAppTestBase {

    private JsonObject device() {
        return server.records().getAsJsonObject("devices").getAsJsonObject("push-token-1");
    }

    @Test
    public void newTokenIsRegisteredAndUnregisteredAtLogout() throws Exception {
        signInAsSeedUser(new Intent(context, FSAuthenticationActivity.class));

        // The push service issues a token and tells the app on one of its own threads.
        FirebaseInstanceId.getInstance().setToken("push-token-1");
        final FSInstanceIDListenerService service = Robolectric.buildService(FSInstanceIDListenerService.class).create().get();
        Thread refresh = new Thread(new Runnable() {
            public void run() {
                service.onTokenRefresh();
            }
        });
        refresh.start();
        refresh.join();
        // The record carries the device's client id, the android platform and user 9001 from the
        // seed sign-in.
        assertEquals("a1b2c3d4e5f60718", device().get("clientid").getAsString());
        assertEquals("android", device().get("platform").getAsString());
        assertEquals(9001L, device().get("user_id").getAsLong());
        // The first device token is kept so the wait below can tell the later registration apart
        // from this one.
        final String deviceToken = device().get("token").getAsString();

        final FSProfileActivity profile = Robolectric.buildActivity(FSProfileActivity.class).setup().get();
        ((NavigationView) profile.findViewById(R.id.profile_nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the logout dialog starts the sign-out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the logout", new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends once the profile screen is finishing and the record holds a token
                // other than the first, which marks the second registration.
                return profile.isFinishing() && device() != null && !deviceToken.equals(device().get("token").getAsString());
            }
        });
        // Unregistered with the user (the server forgot it and its device token), then registered
        // again for the signed-out device.
        assertTrue(device().get("user_id").isJsonNull());
    }
}
