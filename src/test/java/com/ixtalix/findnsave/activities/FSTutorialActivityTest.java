/*
 * Runs the first-launch flow: the launcher intent starts the splash screen, which on a new install
 * hands over to the tutorial, and the tutorial leads to sign-in, favorites and the main screen.
 * Robolectric does not run activities started for a result, so each test builds the next screen
 * with next(), drives it, and then passes that screen's intent and result code back to the
 * tutorial with receiveResult. The tutorial field is set only by launch(), so every test and
 * helper calls launch(), directly or through proceed(), before using it.
 */
package com.ixtalix.findnsave.activities;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.analytics.FSAnalyticsHelper;
import com.ixtalix.findnsave.utils.FSConstants;
import com.ixtalix.findnsave.utils.FSUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FSTutorialActivityTest extends FSAppTestBase {

    /**
     * Null until launch() runs; the helpers and assertions read it afterwards.
     */
    private FSTutorialActivity tutorial;

    /** Launches the app on a new install, which opens the tutorial. */
    private void launch() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        final FSSplashActivity splash = Robolectric.buildActivity(FSSplashActivity.class, launch).setup().get();
        // The splash screen finishing is the point at which it has started the tutorial, so next()
        // can find that start.
        waitFor("the tutorial", () -> splash.isFinishing());
        tutorial = next(splash, FSTutorialActivity.class);
    }

    /** Taps Proceed on the tutorial: the sign-in screen opens. */
    private FSAuthenticationActivity proceed() {
        launch();
        // Proceed both accepts the terms and opens sign-in; the first test waits on the server for
        // the acceptance.
        tutorial.findViewById(R.id.tutorial_proceed_btn).performClick();
        return next(tutorial, FSAuthenticationActivity.class);
    }

    /**
     * Final state after the last result: the tutorial has started the main screen, finished itself
     * and cleared the new-install flag.
     */
    private void assertMainScreenNext() {
        assertEquals(FSMainActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
        assertFalse(FSUtils.isNewInstall(context));
    }

    @Test
    public void proceedAcceptsTermsThenSignInAndFavoritesLeadToMain() {
        final FSAuthenticationActivity auth = proceed();
        final String clientId = FSAnalyticsHelper.getDeviceUniqueIdentifier(context);
        waitFor("the terms accepted", () -> server.records().getAsJsonArray("terms_accepted").toString().contains(clientId));

        ((TextView) auth.findViewById(R.id.fs_login_email_view)).setText("demo@findnsave.local");
        ((TextView) auth.findViewById(R.id.fs_login_password_view)).setText("Savings123");
        auth.findViewById(R.id.fs_email_login_button).performClick();
        // A successful sign-in finishes the authentication screen; its result code is then handed
        // to the tutorial with no data intent.
        waitFor("sign-in", () -> auth.isFinishing());
        shadowOf(tutorial).receiveResult(auth.getIntent(), shadowOf(auth).getResultCode(), null);

        // After a sign-in result the tutorial opens favorites before the main screen.
        FSFavoriteActivity favorites = next(tutorial, FSFavoriteActivity.class);
        // Leaving favorites with the back key is enough for the tutorial to move on to the main
        // screen.
        favorites.onBackPressed();
        shadowOf(tutorial).receiveResult(favorites.getIntent(), shadowOf(favorites).getResultCode(), null);
        assertMainScreenNext();
    }

    @Test
    public void skippingSignInGoesStraightToMain() {
        FSAuthenticationActivity auth = proceed();
        // The skip menu item ends sign-in with a result that sends the tutorial straight to the
        // main screen, with no favorites step.
        shadowOf(auth).clickMenuItem(R.id.action_skip);
        shadowOf(tutorial).receiveResult(auth.getIntent(), shadowOf(auth).getResultCode(), null);
        assertMainScreenNext();
    }

    @Test
    public void termsLinkOpensTheTermsPage() {
        launch();
        TextView sentence = (TextView) tutorial.findViewById(R.id.tutorial_tos_and_privacy_textview);
        String label = context.getString(R.string.tutorial_tos_and_privacy_label);
        Spanned text = (Spanned) sentence.getText();
        // The sentence must carry exactly one link, and that link must span exactly the label
        // string's text.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals(label, text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());

        links[0].onClick(sentence);
        // The started intent is read from the application's shadow rather than from the
        // tutorial's.
        Intent page = shadowOf(tutorial.getApplication()).getNextStartedActivity();
        assertEquals(FSWebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://findnsave.local:8089/webview/tos-privacy/", page.getStringExtra(FSConstants.EXTRA_WEBVIEW_URL));
    }
}
