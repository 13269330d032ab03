/*
 * Exercises the profile screen against the test server: showing the user or an error, editing
 * gender and birth date, changing the password, linking Facebook and logging out. Most tests sign
 * in as the seed user, open the screen with openProfile(), and act through the navigation drawer's
 * menu via choose(). After an edit they wait for outstanding requests and open a fresh screen, so
 * the value read back comes from the server rather than from the activity that made the change.
 * server.reset() ends the session on the server so the next fetch fails.
 */
package com.ixtalix.findnsave.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.api.FSOAuthClient;
import com.ixtalix.findnsave.fragments.OkDialogFragment;
import com.ixtalix.findnsave.services.FSInstanceIDListenerService;
import com.ixtalix.findnsave.utils.FSAccountUtils;
import com.ixtalix.findnsave.utils.FSShoppingListHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FSProfileActivityTest extends FSAppTestBase {

    /** Opens the profile screen and waits for the fetch to end (content or error view). */
    private FSProfileActivity openProfile() {
        final FSProfileActivity profile = Robolectric.buildActivity(FSProfileActivity.class).setup().get();
        // The progress bar is GONE after both success and failure, so this wait also serves the
        // error case.
        waitFor("the profile", () -> profile.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return profile;
    }

    private FSProfileActivity signInAndOpenProfile() {
        // A fresh auth-screen intent is built here because no screen has launched one.
        signInAsSeedUser(new Intent(context, FSAuthenticationActivity.class));
        return openProfile();
    }

    private static void choose(FSProfileActivity profile, int navItem) {
        ((NavigationView) profile.findViewById(R.id.profile_nav_view)).getMenu().performIdentifierAction(navItem, 0);
        // Idling lets the dialogs or fragments the menu action starts show up before the test
        // looks for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitForToast(final String text) {
        // Each poll compares only the latest toast's text, so an earlier toast with the same text
        // would also satisfy it.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void profileShowsTheUserOrAnError() {
        final FSProfileActivity profile = signInAndOpenProfile();
        assertEquals("Dana Smith", text(profile, R.id.profile_name));
        assertEquals("demo@findnsave.local", text(profile, R.id.profile_email));
        assertEquals(context.getString(R.string.gender_female), text(profile, R.id.profile_gender));
        assertEquals("01/01/1990", text(profile, R.id.profile_dob));
        // Polls until the photo view holds a BitmapDrawable, meaning a loaded bitmap has been set.
        waitFor("the photo", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // Picasso hands images over in timed batches
            return ((ImageView) profile.findViewById(R.id.profile_photo)).getDrawable() instanceof BitmapDrawable;
        });
        assertFalse(profile.findViewById(R.id.profile_error).isShown());

        server.reset(); // the session ends on the server
        // After the reset, the reopened screen shows the error view and hides the content.
        FSProfileActivity failed = openProfile();
        assertTrue(failed.findViewById(R.id.profile_error).isShown());
        assertFalse(failed.findViewById(R.id.profile_content).isShown());
    }

    @Test
    public void changeGender() {
        FSProfileActivity profile = signInAndOpenProfile();
        profile.findViewById(R.id.profile_gender).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 1 of the gender dialog is male; the choice is stored locally as lowercase "male"
        // right away, before any request completes.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        String male = context.getString(R.string.gender_male);
        assertEquals(male, text(profile, R.id.profile_gender));
        assertEquals("male", FSAccountUtils.getUser(context).getGender());
        waitForRequests();
        // A new screen loaded after the requests drain proves the server kept the change.
        assertEquals(male, text(openProfile(), R.id.profile_gender));
    }

    @Test
    public void changeBirthDateRefusingAFutureOne() {
        FSProfileActivity profile = signInAndOpenProfile();
        // January 1 of next year is always in the future, so the pick is refused with a toast and
        // the shown date stays.
        pickBirthDate(profile, Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
        assertEquals(context.getString(R.string.error_invalid_dob), ShadowToast.getTextOfLatestToast());
        assertEquals("01/01/1990", text(profile, R.id.profile_dob));

        // Months are zero-based as in Calendar, so 4 is May and the field shows 05/20/1985.
        pickBirthDate(profile, 1985, 4, 20);
        assertEquals("05/20/1985", text(profile, R.id.profile_dob));
        waitForRequests();
        assertEquals("05/20/1985", text(openProfile(), R.id.profile_dob));

        // Turning 18 later this year: still 17, so no age group is reported.
        Calendar turns18 = Calendar.getInstance();
        turns18.add(Calendar.DAY_OF_MONTH, 1);
        // Year and month are read from the already advanced calendar, so on December 31 the birth
        // date becomes January 1 exactly 18 years before tomorrow's year.
        pickBirthDate(profile, turns18.get(Calendar.YEAR) - 18, turns18.get(Calendar.MONTH), turns18.get(Calendar.DAY_OF_MONTH));
        waitForRequests();
        // Analytics output is read from Robolectric's captured log for the FirebaseAnalytics tag;
        // each message is used as the failure text so a bad line shows up in the report.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            assertFalse(item.msg, item.msg.contains("profile_age=18-24"));
        }
    }

    private static void pickBirthDate(FSProfileActivity profile, int year, int month, int day) {
        profile.findViewById(R.id.profile_dob).performClick();
        // The latest dialog is the picker the date tap opened; updateDate sets the date directly
        // and the positive button confirms it as a user would.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changePassword() {
        FSProfileActivity profile = signInAndOpenProfile();
        choose(profile, R.id.nav_change_password);
        EditText oldPassword = profile.findViewById(R.id.old_password);
        TextInputLayout newLayout = profile.findViewById(R.id.change_password_input_layout_new);

        // Empty fields fail on the old-password layout with the required-field error, before any
        // request is sent.
        submit(profile, "", "", "");
        assertEquals(context.getString(R.string.error_field_required),
                ((TextInputLayout) profile.findViewById(R.id.change_password_input_layout_old)).getError());
        submit(profile, "Savings123", "Better456", "Better457");
        assertEquals(context.getString(R.string.error_password_must_match), newLayout.getError());
        // Equal but too short new passwords are refused with the invalid-password error on the new
        // field.
        submit(profile, "Savings123", "abc", "abc");
        assertEquals(context.getString(R.string.error_invalid_password), newLayout.getError());

        // A wrong current password passes the local checks and reaches the server, whose message
        // becomes the field error; trim drops surrounding whitespace.
        submit(profile, "Wrong999", "Better456", "Better456");
        waitFor("the server's answer", () -> oldPassword.getError() != null);
        assertEquals("Your current password is incorrect.", oldPassword.getError().toString().trim());

        submit(profile, "Savings123", "Better456", "Better456");
        waitForToast(context.getString(R.string.password_updated));
        // On success the password fragment tagged "ChangePassword" is gone.
        assertNull(profile.getSupportFragmentManager().findFragmentByTag("ChangePassword"));

        // Closed with Back before the server's refusal comes: the screen goes on as it was.
        choose(profile, R.id.nav_change_password);
        ((EditText) profile.findViewById(R.id.old_password)).setText("Savings123");
        ((EditText) profile.findViewById(R.id.new_password)).setText("Better789");
        ((EditText) profile.findViewById(R.id.confirm_password)).setText("Better789");
        profile.findViewById(R.id.action_change_password).performClick();
        // The password is now Better456, so Savings123 is refused by the server; Back closes the
        // form before that refusal arrives.
        profile.onBackPressed();
        waitForRequests();
        assertNull(profile.getSupportFragmentManager().findFragmentByTag("ChangePassword"));
    }

    private static void submit(FSProfileActivity profile, String oldPassword, String newPassword, String confirm) {
        ((EditText) profile.findViewById(R.id.old_password)).setText(oldPassword);
        ((EditText) profile.findViewById(R.id.new_password)).setText(newPassword);
        ((EditText) profile.findViewById(R.id.confirm_password)).setText(confirm);
        profile.findViewById(R.id.action_change_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void linkFacebookThenSeeItLinked() throws Exception {
        FSProfileActivity profile = signInAndOpenProfile();
        choose(profile, R.id.nav_facebook);
        // Choosing the Facebook item starts FacebookActivity for a result, which the test answers
        // by hand below.
        ShadowActivity.IntentForResult facebook = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), facebook.intent.getComponent().getClassName());

        // Facebook's login screen answers with the signed-in token, as the service would (its result types are internal).
        AccessToken token = new AccessToken("fb-token-dana", context.getString(R.string.facebook_app_id), "5550009",
                Arrays.asList("public_profile", "email"), null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // These classes are loaded by name and their constructor and factory made accessible,
        // since they are not public.
        Class<?> requestClass = Class.forName("com.facebook.login.LoginClient$Request");
        Class<?> resultClass = Class.forName("com.facebook.login.LoginClient$Result");
        Class<?> behavior = Class.forName("com.facebook.login.LoginBehavior");
        Class<?> audience = Class.forName("com.facebook.login.DefaultAudience");
        Constructor<?> newRequest = requestClass.getDeclaredConstructor(behavior, java.util.Set.class, audience, String.class, String.class, String.class);
        newRequest.setAccessible(true);
        // The request reuses the token's permissions and app id, so the token result built from it
        // matches the token.
        Object request = newRequest.newInstance(Enum.valueOf((Class) behavior, "NATIVE_WITH_FALLBACK"),
                new HashSet<>(token.getPermissions()), Enum.valueOf((Class) audience, "FRIENDS"), "rerequest", token.getApplicationId(), "auth-1");
        Method tokenResult = resultClass.getDeclaredMethod("createTokenResult", requestClass, AccessToken.class);
        tokenResult.setAccessible(true);
        // The parcelable result goes under the "com.facebook.LoginFragment:Result" extra and is
        // delivered with RESULT_OK as if Facebook's screen had finished.
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (android.os.Parcelable) tokenResult.invoke(null, request, token));
        shadowOf(profile).receiveResult(facebook.intent, Activity.RESULT_OK, data);
        waitForToast(context.getString(R.string.facebook_link_success));

        FSProfileActivity again = openProfile();
        choose(again, R.id.nav_facebook);
        // A fresh screen already knows the account is linked, so the Facebook item shows the
        // dialog tagged "ok" instead of starting login.
        OkDialogFragment dialog = (OkDialogFragment) again.getSupportFragmentManager().findFragmentByTag("ok");
        assertNotNull(dialog);
        assertEquals(context.getString(R.string.facebook_already_linked),
                dialog.getArguments().getString("arg.title"));
    }

    @Test
    public void logOut() {
        // The push service hands the app its token; signing in then registers the device for the user.
        FirebaseInstanceId.getInstance().setToken("push-reg-1");
        // With the token set first, onTokenRefresh has the app register device "push-reg-1" with
        // the server before sign-in.
        Robolectric.buildService(FSInstanceIDListenerService.class).create().get().onTokenRefresh();
        final FSProfileActivity profile = signInAndOpenProfile();
        // The wait ends once the server's device record exists and its user_id is set, that is,
        // the registration is tied to the signed-in user.
        waitFor("the device registered for the user", () -> device() != null && !device().get("user_id").isJsonNull());
        String deviceToken = device().get("token").getAsString();

        choose(profile, R.id.nav_logout);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.logout_confirm_title), shadowOf(confirm).getTitle().toString());
        // The positive button of the confirm dialog carries out the logout.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the profile to close", () -> profile.isFinishing());

        FSOAuthClient oauth = FSOAuthClient.getInstance(context);
        assertFalse(oauth.isLoggedIn());
        // After logout no user is signed in, yet request tokens remain, and the local user and
        // shopping list are cleared.
        assertTrue(oauth.hasRequestTokens());
        assertNull(FSAccountUtils.getUser(context));
        assertTrue(FSShoppingListHelper.getAll(context).isEmpty());
        // Unregistered (the server drops the registration and its token), then registered again signed out.
        waitFor("the device registered signed out", () -> device() != null && device().get("user_id").isJsonNull());
        // The token recorded on the new signed-out registration differs from the one kept while
        // signed in.
        assertNotEquals(deviceToken, device().get("token").getAsString());
    }

    private static JsonObject device() {
        // Looks up the server's "devices" records by registration id; Gson's getAsJsonObject gives
        // null until that record exists, which the waits check first.
        return server.records().getAsJsonObject("devices").getAsJsonObject("push-reg-1");
    }
}
