/*
 * Shows a profile's notification preferences in a list and saves each change to the server.
 * onCreate restores the profile from saved state or from the launching Intent, then builds the
 * adapter. onResume fetches the profile only when none is held and a load is still pending.
 * setupViews then shows one of three views (progress, error or list) based on mLoading, mLoadError
 * and mProfile. When the user toggles a preference, the adapter calls back and the change is sent;
 * on failure the checkbox is flipped back so the screen matches the server.
 */
package com.ixtalix.findnsave.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonElement;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.adapters.FSNotificationAdapter;
import com.ixtalix.findnsave.analytics.FSAnalytics;
import com.ixtalix.findnsave.analytics.FSAppStates;
import com.ixtalix.findnsave.api.FSAPIService;
import com.ixtalix.findnsave.api.FSRetrofitCallback;
import com.ixtalix.findnsave.api.FSRetrofitError;
import com.ixtalix.findnsave.api.services.FSUserService;
import com.ixtalix.findnsave.models.FSProfile;
import com.ixtalix.findnsave.utils.FSConstants;
import com.ixtalix.findnsave.views.CheckableImageView;

import java.util.HashMap;

import org.parceler.Parcels;

import retrofit2.Response;

public class FSProfileNotificationsActivity extends FSBaseActivity implements
        FSNotificationAdapter.OnNotificationStateChangedListener {
    public final static String TAG = FSProfileNotificationsActivity.class.getSimpleName();

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate, so the profile and
     * both load flags survive recreation.
     */
    static final String PROFILE_KEY = "profile";
    static final String LOADING_KEY = "loading";
    static final String LOAD_ERROR_KEY = "load_error";

    @BindView(R.id.notification_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    @BindView(R.id.error_message)
    TextView mErrorMessage;

    FSNotificationAdapter mAdapter;
    FSUserService mFSUserService;

    FSProfile mProfile;
    /**
     * Starts true so that a fresh screen without a profile shows the progress bar and triggers the
     * fetch in onResume; the callback's then() clears it.
     */
    boolean mLoading = true;
    boolean mLoadError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        ButterKnife.bind(this);

        if (savedInstanceState != null) {
            // The flags are restored as saved, so a load that was in flight when the activity was
            // recreated starts again in onResume, because mLoading stays true while mProfile is
            // null.
            mProfile = Parcels.unwrap(savedInstanceState.getParcelable(PROFILE_KEY));
            mLoading = savedInstanceState.getBoolean(LOADING_KEY);
            mLoadError = savedInstanceState.getBoolean(LOAD_ERROR_KEY);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                // see if we were passed a profile in the Intent
                mProfile = Parcels.unwrap(intent.getParcelableExtra(FSConstants.EXTRA_FSPROFILE));
            }
        }

        // A profile from either source means there is nothing to load, and this overrides any
        // restored flags.
        if (mProfile != null) {
            mLoading = false;
            mLoadError = false;
        }

        mFSUserService = FSAPIService.getInstance(this).getOAuthService(FSUserService.class);
        // The adapter may start with null preferences; setupViews gives it the real data once a
        // profile is available.
        mAdapter = new FSNotificationAdapter(mProfile != null ? mProfile.getPreferences() : null);
        mAdapter.setListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // Called here so the first layout matches the restored or default state before any fetch
        // completes.
        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        FSAnalytics.get(this).setCurrentScreen(this, getAppState());

        // Both conditions are needed: a held profile skips the request, and after a failed load
        // mLoading is false, so returning to the screen keeps the error view instead of retrying.
        if (mProfile == null && mLoading) {
            mFSUserService.profile().enqueue(
                    new FSRetrofitCallback<FSProfile>(this) {
                        @Override
                        public void success(FSProfile profile, retrofit2.Response httpResponse) {
                            super.success(profile, httpResponse);
                            mProfile = profile;
                            // A successful response with a null body is treated the same as a
                            // failure.
                            mLoadError = (profile == null);
                        }

                        @Override
                        public void failure(FSRetrofitError error) {
                            super.failure(error);
                            mProfile = null;
                            mLoadError = true;
                        }

                        @Override
                        public void then() {
                            mLoading = false;
                            setupViews();
                        }
                    }
            );
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The profile is wrapped even when it is null, and onCreate unwraps it the same way.
        outState.putParcelable(PROFILE_KEY, Parcels.wrap(mProfile));
        outState.putBoolean(LOADING_KEY, mLoading);
        outState.putBoolean(LOAD_ERROR_KEY, mLoadError);
    }

    @Override
    public String getAppState() {
        return FSAppStates.NOTIFICATION_SETTINGS;
    }

    private void setupViews() {
        if (mLoading) {
            mRecyclerView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            mErrorMessage.setVisibility(View.GONE);
        } else if (mLoadError || mProfile == null) {
            mRecyclerView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            mErrorMessage.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mErrorMessage.setVisibility(View.GONE);
            mAdapter.setDataSet(mProfile.getPreferences());
        }
    }

    @Override
    public void onNotificationStateChanged(final CheckableImageView checkBox, final FSProfile.NotificationSettings[] data) {
        // The whole settings array is sent in one request under the "notification_settings" key.
        HashMap<String, FSProfile.NotificationSettings[]> fields = new HashMap<>();
        fields.put("notification_settings", data);

        mFSUserService.updateNotificationSettings(fields).enqueue(new FSRetrofitCallback<JsonElement>(this) {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                Intent result = new Intent();
                result.putExtra(FSConstants.EXTRA_FSPROFILE, Parcels.wrap(mProfile));
                // Sets an OK result carrying the held profile so the calling activity can pick it
                // up.
                setResult(RESULT_OK, result);

                FSAnalytics.get(mContext).trackCommunicationPreferenceChange();
            }

            @Override
            public void failure(FSRetrofitError error) {
                super.failure(error);
                Toast.makeText(
                        mContext,
                        R.string.error_updating_notification_setting,
                        Toast.LENGTH_SHORT
                ).show();
                // The toggle already shows on screen before the request, so flipping it back
                // undoes the change the server rejected.
                checkBox.toggle();
            }
        });
    }
}
