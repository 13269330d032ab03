package com.ixtalix.findnsave.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.analytics.FSAnalytics;
import com.ixtalix.findnsave.analytics.FSAppStates;
import com.ixtalix.findnsave.api.FSOAuthClient;
import com.ixtalix.findnsave.api.FSUserServiceHelper;
import com.ixtalix.findnsave.utils.FSConstants;
import com.ixtalix.findnsave.utils.FSUtils;
import com.ixtalix.findnsave.views.FSHyperLinkClickableSpan;

import java.util.Locale;

/**
 * Onboarding screen: Proceed accepts the terms, then routes through login and, when that succeeds,
 * favorite retailers before landing on the main activity.
 */
public class FSTutorialActivity extends FSBaseActivity
{
    private static final String TAG = FSTutorialActivity.class.getSimpleName();
    // Intent Request code
    private static final int RC_LOGIN_ONBOARDING = 8998;
    /**
     * Request codes only need to differ from each other so onActivityResult can tell the login and
     * favorites flows apart.
     */
    private static final int RC_FAV_RETAILERS = 8997;
    @BindView(R.id.tutorial_proceed_btn)
    Button mProceedBtn;
    @BindView(R.id.tutorial_tos_and_privacy_textview)
    TextView mTOSPrivacyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tutorial);

        // Bind view variables using Butterknife
        ButterKnife.bind(this);

        // set text values for TOS/Privacy link
        setupTOSAndPrivacyLinks();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // log, track onboarding begin
        FSAnalytics.get(this).trackOnboardingBegin();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // log, track current screen
        FSAnalytics.get(this).setCurrentScreen(this, getAppState());
    }

    @Override
    public String getAppState() {
        return FSAppStates.TUTORIAL;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Results RESULT_CODE_LOGIN_SKIP and RESULT_CANCELED skip the favorites step; any other
            // login result goes on to it.
            case RC_LOGIN_ONBOARDING:
                // login flow finished: go to favorites unless the result was
                // "no change" (RESULT_CODE_LOGIN_SKIP) or cancelled, otherwise go to main
                if (resultCode != FSConstants.RESULT_CODE_LOGIN_SKIP
                        && resultCode != RESULT_CANCELED) {
                    startFavRetailersActivity();
                }
                else {
                    startMainActivity();
                }
                break;
            case RC_FAV_RETAILERS:
                // user has:
                // successfully finished onboarding/fav process
                startMainActivity();
                break;
            // Any other request code falls back to the login-state check, which shows favorites at
            // most once per install.
            default:
                startMainOrFavActivity();
        }
    }

    /**
     * Handle the Proceed button click
     */
    @OnClick(R.id.tutorial_proceed_btn)
    public void onClickProceed() {
        // Track user clicked Proceed button
        FSAnalytics.get(this).trackOnboardingProceed();

        // automatically mark user as accepted tos and privacy
        FSUserServiceHelper.acceptTosAndPrivacy(getApplicationContext());

        // proceed to login screen
        startLoginActivity();
    }

    /**
     * Sets the TOS/Privacy statement at the bottom of the activity, with the link clickable
     */
    private void setupTOSAndPrivacyLinks() {
        Resources res = getResources();

        // Get declared string resources
        String proceedButtonText = mProceedBtn.getText().toString();
        // This label must appear verbatim in the formatted sentence, because its position is
        // searched for below to place the link.
        String tosLabelString = res.getString(R.string.tutorial_tos_and_privacy_label);

        // Generate statement
        final String tosAndPrivacyText =
                String.format(
                        Locale.US,
                        res.getString(R.string.tutorial_tos_privacy_sentence),
                        proceedButtonText,
                        tosLabelString);

        final String privacyLink = getString(R.string.fs_url_tos_privacy);

        // Create spannable object to insert link objects into a textview
        final SpannableString tosAndPrivacySpannableString = new SpannableString(tosAndPrivacyText);

        // Set tos/privacy spans
        final int tosStart = tosAndPrivacyText.indexOf(tosLabelString);
        // If the label is missing from the sentence, indexOf gives -1 and tosEnd is off by one, so
        // setSpan would throw.
        final int tosEnd = tosStart + tosLabelString.length();

        tosAndPrivacySpannableString.setSpan(
                new FSHyperLinkClickableSpan(privacyLink, tosLabelString, FSAppStates.TERMS_OF_SERVICE),
                tosStart,
                tosEnd,
                0);

        // Set the value to the textview
        mTOSPrivacyView.setText(tosAndPrivacySpannableString);
        // Without a LinkMovementMethod the clickable span is drawn but never receives taps.
        mTOSPrivacyView.setMovementMethod(new LinkMovementMethod());
        mTOSPrivacyView.setVisibility(View.VISIBLE);
    }

    /**
     * Start the main activity and run finish() on this one.
     */
    private void startMainActivity() {
        // log, track onboarding completion
        FSAnalytics.get(this).trackOnboardingComplete();

        // set onboarding done
        FSUtils.setIsNewInstall(this, false);

        // start main activity
        Intent intent = new Intent(this, FSMainActivity.class);
        // CLEAR_TOP drops any activities above an existing main activity so the user cannot back
        // into onboarding.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);

        // finish
        finish();
    }

    /**
     * start login activity
     */
    private void startLoginActivity() {
        Intent intent = new Intent(this, FSAuthenticationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Launched for a result so onActivityResult can pick between favorites and main once login
        // finishes.
        startActivityForResult(intent, RC_LOGIN_ONBOARDING);
    }

    /**
     * start favorite retailer activity
     */
    private void startFavRetailersActivity() {
        Intent intent = new Intent(this, FSFavoriteActivity.class);
        startActivityForResult(intent, RC_FAV_RETAILERS);
    }

    /**
     * start either main activiy directly or the fav retailer activity for logged in user
     */
    private void startMainOrFavActivity() {
        // The flag is written before starting favorites, so a second pass through this method goes
        // straight to main.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean wentThroughFavInOnboarding
                = pref.getBoolean(FSConstants.PREF_KEY_SEEN_FAVS_IN_ONBOARDING, false);

        if (FSOAuthClient.getInstance(this).isLoggedIn() && !wentThroughFavInOnboarding) {
            pref.edit().putBoolean(FSConstants.PREF_KEY_SEEN_FAVS_IN_ONBOARDING, true).apply();
            // go to favorite activity
            startFavRetailersActivity();
        } else {
            // go to main activity
            startMainActivity();
        }
    }
}
