/*
 * Drives the Facebook path of the sign-in screen. The button press is checked to launch
 * FacebookActivity, and then the screen's onSuccess is called directly with a made-up access
 * token, as if Facebook had answered. The same token is used twice, first from the Sign Up page
 * and then from the Log In page. The test expects the server to create one user the first time and
 * to recognise it the second time.
 */
package com.ixtalix.findnsave.activities;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginResult;
import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.api.FSOAuthClient;
import com.ixtalix.findnsave.api.FSUser;
import com.ixtalix.findnsave.utils.FSAccountUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FSAuthenticationActivityTest extends FSAppTestBase {

    /**
     * Taps the Facebook button of a page (0 Log In, 1 Sign Up), then hands the screen the result
     * that Facebook's sign-in service would send.
     */
    private FSUser facebookSignIn(int page) {
        final FSAuthenticationActivity auth = Robolectric.buildActivity(FSAuthenticationActivity.class).setup().get();
        auth.getSupportFragmentManager().getFragments().get(page).getView()
                .findViewById(R.id.fs_facebook_connect_btn).performClick();
        assertEquals(FacebookActivity.class.getName(),
                shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
        // Expires an hour after now (3600000 ms), so the token is still valid when the screen
        // sends it on, and it carries the public_profile and email permissions.
        AccessToken token = new AccessToken("fb-token-ann", context.getString(R.string.facebook_app_id), "5550001",
                Arrays.asList("public_profile", "email"), null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                new Date(System.currentTimeMillis() + 3600000), new Date(), null);
        // Reports all of the token's permissions as granted and none as declined.
        auth.onSuccess(new LoginResult(token, new HashSet<>(token.getPermissions()), Collections.<String>emptySet()));
        // The screen finishes only once its own sign-in has completed; waitFor runs the main
        // looper so that the sign-in's callbacks arrive.
        waitFor("Facebook sign-in", () -> auth.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        return FSAccountUtils.getUser(context);
    }

    @Test
    public void facebookSignUpThenLogIn() {
        FSUser created = facebookSignIn(1);
        assertTrue(created.isNewFacebookUser());
        assertTrue(FSOAuthClient.getInstance(context).isLoggedIn());

        FSUser again = facebookSignIn(0);
        assertFalse(again.isNewFacebookUser());
        // An equal id shows that the Log In pass reached the account the Sign Up pass created,
        // rather than a second one.
        assertEquals(created.getUserId(), again.getUserId());
    }
}
