package com.ixtalix.findnsave.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.utils.FSRouter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class FSDebugOptionsActivityTest extends FSAppTestBase {

    /**
     * The screen under test; each openDebug call replaces it, so the helpers below act on the
     * newest instance.
     */
    private FSDebugOptionsActivity mDebug;

    private void openDebug() {
        // Building from the router's deep-link intent means routing to this screen is exercised
        // too; setup runs the activity through create, start and resume.
        mDebug = Robolectric.buildActivity(FSDebugOptionsActivity.class,
                new FSRouter(context).getDeepLinkIntent(Uri.parse("fns://debug"))).setup().get();
    }

    private void click(int id) {
        mDebug.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted, such as showing the restart
        // dialog, before the caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void restartOk() {
        // Needs the dialog raised by the previous click to be the latest alert dialog; its
        // positive button confirms the restart.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the tutorial, taps Proceed and waits until `expected` has recorded exactly one terms
     * acceptance. The size check of 1 also requires that this server had none before.
     */
    private void proceedFromTutorial(final LocalServer expected) {
        click(R.id.fs_debug_btn_tutorial);
        next(mDebug, FSTutorialActivity.class).findViewById(R.id.tutorial_proceed_btn).performClick();
        waitFor("the terms acceptance", new Callable<Boolean>() {
            public Boolean call() {
                return expected.records().getAsJsonArray("terms_accepted").size() == 1;
            }
        });
        // The acceptance must carry the same client id the debug screen shows.
        assertEquals("a1b2c3d4e5f60718", expected.records().getAsJsonArray("terms_accepted").get(0).getAsString());
    }

    @Test
    public void showsBuildAndClientIdAndTheAppThenUsesTheCustomHost() {
        openDebug();
        assertEquals("Build:  release - v3.0.0", ((TextView) mDebug.findViewById(R.id.fs_debug_view_build_flavor)).getText().toString());
        assertEquals("ClientId: a1b2c3d4e5f60718", ((TextView) mDebug.findViewById(R.id.fs_debug_view_client_id)).getText().toString());

        // Stopped in the finally block so port 8090 is released even when an assertion fails.
        final LocalServer other = LocalServer.start(8090);
        try {
            click(R.id.fs_debug_host_switch);
            assertEquals(View.VISIBLE, mDebug.findViewById(R.id.fs_debug_host_container).getVisibility());
            ((EditText) mDebug.findViewById(R.id.fs_debug_host_input)).setText("findnsave.local");
            ((EditText) mDebug.findViewById(R.id.fs_debug_port_input)).setText("8090");
            click(R.id.fs_debug_btn_apply);
            // Confirming the restart lets the new host and port take effect before the tutorial
            // sends anything.
            restartOk();

            // The tutorial's Proceed accepts the terms with the server the app now talks to; once the
            // switch is off again, with the built-in one.
            proceedFromTutorial(other);
            // The built-in server got nothing, so the acceptance went only to the custom host.
            assertEquals(0, server.records().getAsJsonArray("terms_accepted").size());
            openDebug();
            // On a fresh screen the container is still visible, so the switch state outlived the
            // restart; clicking it turns the custom host off.
            assertEquals(View.VISIBLE, mDebug.findViewById(R.id.fs_debug_host_container).getVisibility());
            click(R.id.fs_debug_host_switch);
            restartOk();
            proceedFromTutorial(server);
        } finally {
            other.stop();
        }
    }

    @Test
    public void opensTheContactPickerAndRunsTheCrashTest() {
        openDebug();
        click(R.id.fs_contact_debug);
        Intent picker = shadowOf(mDebug).getNextStartedActivity();
        assertEquals(FSContactPickerActivity.class.getName(), picker.getComponent().getClassName());
        // The picker receives its header message as a query parameter on the intent's data URI.
        assertEquals("Debug Header Message", picker.getData().getQueryParameter("headermessage"));
        FSContactPickerActivity opened = Robolectric.buildActivity(FSContactPickerActivity.class, picker).setup().get();
        assertEquals("Debug Header Message", ((TextView) opened.findViewById(R.id.contact_header)).getText().toString());

        try {
            // performClick runs the handler in place, so its RuntimeException surfaces here. fail
            // throws an AssertionError, which the catch does not take, so the test fails only if
            // nothing is thrown.
            click(R.id.fs_debug_crashlytics_crash);
            fail("the crash test should crash");
        } catch (RuntimeException e) {
            assertEquals("Crashlytics debug crash test.", e.getMessage());
        }
        // The thrown crash must not make the debug screen finish.
        assertFalse(mDebug.isFinishing());
    }
}
