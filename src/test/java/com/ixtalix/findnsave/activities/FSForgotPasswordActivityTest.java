/*
 * Tests the forgot-password screen, reached from the login form's button. A known address makes
 * the screen finish and records one password reset for user 9001 on the local server. It also
 * toasts the sent message. A malformed address shows the field error. An unknown address toasts a
 * message ending in the 400 status, keeps the screen open and records no reset.
 */
package com.ixtalix.findnsave.activities;

import android.support.design.widget.TextInputLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FSForgotPasswordActivityTest extends FSAppTestBase {

    /** Opens the screen from the login form's "Forgot password?" button. */
    private FSForgotPasswordActivity open() {
        FSAuthenticationActivity auth = Robolectric.buildActivity(FSAuthenticationActivity.class).setup().get();
        auth.findViewById(R.id.fs_forgot_password_button).performClick();
        // next returns the activity the login screen started, already built for the test.
        return next(auth, FSForgotPasswordActivity.class);
    }

    private static void send(FSForgotPasswordActivity screen, String email) {
        ((TextView) screen.findViewById(R.id.forgot_password_email)).setText(email);
        screen.findViewById(R.id.forgot_password_send_button).performClick();
    }

    @Test
    public void resetIsRequestedForTheAccount() {
        final FSForgotPasswordActivity screen = open();
        send(screen, "demo@findnsave.local");
        // The screen finishing is taken as the server having accepted the request.
        waitFor("the reply", () -> screen.isFinishing());

        JsonArray resets = server.records().getAsJsonArray("password_resets");
        assertEquals(1, resets.size());
        assertEquals(9001, resets.get(0).getAsJsonObject().get("user_id").getAsLong());
        assertEquals(context.getString(R.string.auth_forgot_password_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badOrUnknownEmailKeepsTheForm() {
        final FSForgotPasswordActivity screen = open();
        send(screen, "not-an-email");
        // The malformed address is rejected by the form itself, so its error is checked at once
        // without waiting.
        assertEquals(context.getString(R.string.error_invalid_email),
                String.valueOf(((TextInputLayout) screen.findViewById(R.id.forgot_password_input_layout_email)).getError()));

        send(screen, "nobody@findnsave.local");
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        // The refusal is recognised only by the toast text ending in the server's 400 status.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("400"));
        assertFalse(screen.isFinishing());
        assertEquals(0, server.records().getAsJsonArray("password_resets").size());
    }
}
