/*
 * Exercises the email sign-up form reached from the second tab of the authentication screen: a
 * full sign-up with gender and birth date, the form's own field checks, and a refusal from the
 * server. Each test opens a fresh activity through openForm. tap idles the main looper before and
 * after each click, so clicks land in separate frames and the dialogs or errors a click posts are
 * in place before the next assertion. fill and pickBirthDate build on tap and on the form being
 * open.
 */
package com.ixtalix.findnsave.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.TextView;

import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.activities.FSAuthenticationActivity;
import com.ixtalix.findnsave.api.FSOAuthClient;
import com.ixtalix.findnsave.api.FSUser;
import com.ixtalix.findnsave.utils.FSAccountUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FSSignupFragmentTest extends FSAppTestBase {

    private FSAuthenticationActivity auth;

    /** Opens the sign-in screen on its Sign Up tab and taps the email button, which shows the form. */
    private void openForm() {
        auth = Robolectric.buildActivity(FSAuthenticationActivity.class).setup().get();
        ((TabLayout) auth.findViewById(R.id.auth_tabs)).getTabAt(1).select();
        // This first tap on the email button only reveals the form; later taps on the same button
        // submit it.
        tap(R.id.fs_email_signup_button);
    }

    private void tap(int id) {
        // A tap comes frames after the last one: ButterKnife ignores a second tap in the same frame.
        shadowOf(Looper.getMainLooper()).idle();
        auth.findViewById(id).performClick();
        // Idling after the click lets the dialog or validation that the click posts show up before
        // the caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the full name, email, password and its confirmation. */
    private void fill(String... values) {
        // values[i] goes into ids[i], so callers pass full name, email, password and confirmation
        // in that order; fewer than four values throws ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.fs_signup_fullname, R.id.fs_signup_email, R.id.fs_signup_password, R.id.fs_signup_confirm_password};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) auth.findViewById(ids[i])).setText(values[i]);
        }
    }

    private String error(int layoutId) {
        CharSequence error = ((TextInputLayout) auth.findViewById(layoutId)).getError();
        // Converted to String so assertEquals compares text with the string resources, while null
        // stays null for assertNull.
        return error == null ? null : error.toString();
    }

    private void pickBirthDate(int year, int month, int day) {
        tap(R.id.fs_signup_dob);
        // The date field opens a DatePickerDialog, taken here as the newest dialog shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month is zero-based as in Calendar, so 0 means January.
        picker.updateDate(year, month, day);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emailSignUpWithGenderAndBirthDate() {
        openForm();
        assertEquals(View.VISIBLE, auth.findViewById(R.id.fs_email_signup_form).getVisibility());
        fill("Ann  Lee", "ann@findnsave.local", "Secret123", "Secret123");
        tap(R.id.fs_signup_gender);
        // Item 0 of the gender list is the female choice, as the following check on the field text
        // shows.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.gender_female), ((TextView) auth.findViewById(R.id.fs_signup_gender)).getText().toString());
        pickBirthDate(1990, 0, 5);
        // Year 1990, month 0 and day 5 are shown month first with two-digit parts: 01/05/1990.
        assertEquals("01/05/1990", ((TextView) auth.findViewById(R.id.fs_signup_dob)).getText().toString());

        tap(R.id.fs_email_signup_button);
        waitFor("sign-up", () -> auth.isFinishing());

        assertTrue(FSOAuthClient.getInstance(context).isLoggedIn());
        FSUser user = FSAccountUtils.getUser(context);
        assertEquals("ann@findnsave.local", user.getEmail());
        // The double space in the typed full name still splits into a first name and a last name,
        // with no empty part.
        assertEquals("Ann", user.getFirstName());
        assertEquals("Lee", user.getLastName());
        assertEquals("female", user.getGender());
        Calendar dob = Calendar.getInstance();
        dob.setTime(user.getDateOfBirth());
        assertEquals(1990, dob.get(Calendar.YEAR));
        assertEquals(5, dob.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void formChecksShowTheirErrors() {
        openForm();
        tap(R.id.fs_email_signup_button);
        // An empty submit sets three errors at once: missing full name, invalid email and required
        // password.
        assertEquals(context.getString(R.string.error_required_fullname), error(R.id.fs_signup_input_layout_fullname));
        assertEquals(context.getString(R.string.error_invalid_email), error(R.id.fs_signup_input_layout_email));
        assertEquals(context.getString(R.string.error_field_required), error(R.id.fs_signup_input_layout_password));

        fill("Ann", "ann@findnsave.local", "Secret123", "Secret124");
        tap(R.id.fs_email_signup_button);
        // A single word is taken as a full name without a last name, and a confirmation that
        // differs in one character is reported on the password field.
        assertEquals(context.getString(R.string.error_required_lastname), error(R.id.fs_signup_input_layout_fullname));
        assertNull(error(R.id.fs_signup_input_layout_email));
        assertEquals(context.getString(R.string.error_password_must_match), error(R.id.fs_signup_input_layout_password));

        fill("Ann Lee", "ann@findnsave.local", "secretword", "secretword");
        tap(R.id.fs_email_signup_button);
        assertNull(error(R.id.fs_signup_input_layout_fullname));
        // Matching passwords can still fail the password rule: this pair is rejected as invalid
        // where Secret123 passed, while the two-word name now clears its error.
        assertEquals(context.getString(R.string.error_invalid_password), error(R.id.fs_signup_input_layout_password));

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // A birth date of tomorrow is refused: a toast reports it and the field is left empty.
        pickBirthDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        assertEquals(context.getString(R.string.error_invalid_dob), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) auth.findViewById(R.id.fs_signup_dob)).getText().toString());
        // None of the failed submits closed the screen.
        assertFalse(auth.isFinishing());
    }

    @Test
    public void takenEmailIsRefusedByTheServer() {
        openForm();
        fill("Dana Smith", "demo@findnsave.local", "Secret123", "Secret123");
        tap(R.id.fs_email_signup_button);
        // The refusal arrives after the click, on the email field; its text is compared as a
        // literal, not as a string resource.
        waitFor("the refusal", () -> error(R.id.fs_signup_input_layout_email) != null);
        assertEquals("An account with this email address already exists.", error(R.id.fs_signup_input_layout_email));
        assertFalse(auth.isFinishing());
        assertFalse(FSOAuthClient.getInstance(context).isLoggedIn());
    }
}
