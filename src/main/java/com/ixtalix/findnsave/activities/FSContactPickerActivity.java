/*
 * Hosts the contact picker fragment for sharing by text message, passes it the launch URI and
 * turns its outcome into an activity result. Analytics record the share's start in onCreate and
 * its completion, with the number of contacts chosen. On success the caller gets RESULT_OK. When
 * the URI carries a successurl query parameter, the caller instead gets that URL with a shares
 * count appended, under a separate result code. Otherwise the result is RESULT_CANCELED.
 */
package com.ixtalix.findnsave.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.analytics.FSAnalytics;
import com.ixtalix.findnsave.analytics.FSAnalyticsParams;
import com.ixtalix.findnsave.analytics.FSAppStates;
import com.ixtalix.findnsave.fragments.FSContactPickerFragment;
import com.ixtalix.findnsave.utils.FSConstants;

public class FSContactPickerActivity extends FSBaseActivity implements  FSContactPickerFragment.SendTextListener {

    public static final String TAG = FSContactPickerActivity.class.getSimpleName();
    private FSContactPickerFragment mContactPickerFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_list);

        Intent data = getIntent();
        if (data != null) {
            FSAnalyticsParams params = FSAnalyticsParams.create()
                    .put(FSAnalytics.Param.SHARE_TYPE, FSAnalytics.ShareType.SMS);

            FSAnalytics.get(this).trackShareSmsBegin(params);
        }

    }

    @Override
    protected boolean shouldUpEnabled() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the fragment's URI is set again from the launch intent each
        // time the activity returns to the foreground.
        setContactFragmentData(getIntent());

        // Log the current screen for analytics
        FSAnalytics.get(this).setCurrentScreen(this, getAppState());
    }

    @Override public String getAppState() {
        return FSAppStates.CONTACT_PICKER;
    }

    private void setContactFragmentData(Intent data) {
        Uri intentData = data.getData();
        FragmentManager fragmentManager = getSupportFragmentManager();
        mContactPickerFragment = (FSContactPickerFragment)
                fragmentManager.findFragmentById(R.id.contact_list);

        if (mContactPickerFragment != null) {
            mContactPickerFragment.setUri(intentData);
        }
    }

    @Override public void onTextSentOrClose(boolean success, int contactSize) {

        if (success) {

            String successurl = getIntent().getData().getQueryParameter("successurl");
            if (TextUtils.isEmpty(successurl)) {
                setResult(RESULT_OK);
            } else {
                Intent result = new Intent();
                Uri.Builder builder = Uri.parse(successurl).buildUpon();
                // For example, a successurl whose query is a=1, with three contacts chosen, comes
                // back as the same URL with the query a=1&shares=3.
                builder.appendQueryParameter("shares", String.valueOf(contactSize));
                result.setData(builder.build());

                // Result code for a share that carries a success url
                setResult(FSConstants.RESULT_CODE_SUCCESS_SHARE, result);
            }

            FSAnalyticsParams params = FSAnalyticsParams.create()
                    .put(FSAnalytics.Param.SHARE_TYPE, FSAnalytics.ShareType.SMS)
                    .put(FSAnalytics.Param.CONTACTS_SELECTED, contactSize);

            FSAnalytics.get(this).trackShareSmsComplete(params);
        } else {
            setResult(RESULT_CANCELED);
        }

        // Finishes in every case, so the picker closes whether or not the text was sent.
        finish();
    }

    public void onDialogDismissed() {
        // Relies on onResume having stored the fragment; before that the field is null.
        mContactPickerFragment.clearSearchViewFocus();
    }


}
