/*
 * Drives the email sign-in form of the authentication screen through three attempts in one
 * activity: empty fields, a password the server refuses, then the right password. logIn builds the
 * activity on its first call and reuses it, so each later attempt types into the same form and
 * sees what the previous attempt left. error reads the current error text of a TextInputLayout.
 * Server answers arrive after the click returns, so those checks go through waitFor with a
 * condition instead of asserting at once.
 */
package com.ixtalix.findnsave.fragments;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.widget.TextView;

import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.activities.FSAuthenticationActivity;
import com.ixtalix.findnsave.api.FSOAuthClient;
import com.ixtalix.findnsave.utils.FSAccountUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FSLoginFragmentTest extends FSAppTestBase {

    private FSAuthenticationActivity auth;

    private void logIn(String email, String password) {
        // Kept in the field after the first call, so the second and third attempts work on the
        // same form and can see the errors left by earlier ones.
        auth = auth != null ? auth : Robolectric.buildActivity(FSAuthenticationActivity.class).setup().get();
        ((TextView) auth.findViewById(R.id.fs_login_email_view)).setText(email);
        ((TextView) auth.findViewById(R.id.fs_login_password_view)).setText(password);
        // A tap comes frames after the last one: ButterKnife ignores a second tap in the same frame.
        shadowOf(Looper.getMainLooper()).idle();
        auth.findViewById(R.id.fs_email_login_button).performClick();
    }

    /**
     * Returns null when the layout shows no error; callers wrap the result in String.valueOf,
     * which turns null into the text "null", so a missing error fails the equality check rather
     * than throwing.
     */
    private CharSequence error(int layoutId) {
        return ((TextInputLayout) auth.findViewById(layoutId)).getError();
    }

    @Test
    public void emailLogInShowsErrorsForEmptyFieldsAndWrongPasswordThenSignsIn() {
        // Empty fields are caught by the form itself, so both errors are already set when the
        // click returns, with no server round trip.
        logIn("", "");
        String required = context.getString(R.string.error_field_required);
        assertEquals(required, String.valueOf(error(R.id.fs_login_input_layout_email)));
        assertEquals(required, String.valueOf(error(R.id.fs_login_input_layout_password)));

        // The server refuses with 401; FSAuthenticator resends with fresh request tokens, then the
        // refusal reaches the form.
        logIn("demo@findnsave.local", "wrong-password1");
        // The new attempt clears the password error left by the empty one straight away; the
        // server's refusal shows later, and on the email field rather than the password field.
        assertNull(error(R.id.fs_login_input_layout_password));
        final String refused = context.getString(R.string.error_401);
        waitFor("the refusal", () -> refused.equals(String.valueOf(error(R.id.fs_login_input_layout_email))));
        assertFalse(auth.isFinishing());
        // A refused sign-in keeps the screen open and leaves no session behind.
        assertFalse(FSOAuthClient.getInstance(context).isLoggedIn());

        logIn("demo@findnsave.local", "Savings123");
        // A good sign-in finishes the activity with RESULT_OK and stores the signed-in user's id,
        // 9001.
        waitFor("sign-in", () -> auth.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        assertTrue(FSOAuthClient.getInstance(context).isLoggedIn());
        assertEquals(Long.valueOf(9001), FSAccountUtils.getUserId(context));
    }
}
