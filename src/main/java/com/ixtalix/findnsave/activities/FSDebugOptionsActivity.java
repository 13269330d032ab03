/*
 * Debug screen that shows the build label and the device client id, and lets a custom API host and
 * port be stored in the default shared preferences. It also launches test paths: the contact
 * picker with sample messages, the tutorial, and a crash. One Editor is created in onCreate and
 * shared by every handler, so edits made by Apply stay pending until the restart dialog's OK
 * commits them. Turning the host switch off commits the flag at once, before the same dialog is
 * shown.
 */
package com.ixtalix.findnsave.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.ixtalix.findnsave.BuildConfig;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.analytics.FSAnalytics;
import com.ixtalix.findnsave.analytics.FSAnalyticsHelper;
import com.ixtalix.findnsave.analytics.FSAppStates;
import com.ixtalix.findnsave.utils.FSConstants;

public class FSDebugOptionsActivity extends FSBaseActivity {

    public static final String EXTRA_DEBUG_OPTIONS_ON = "com.ixtalix.findnsave.extra.debug_options_on";
    @BindView(R.id.fs_debug_view_build_flavor)
    TextView mFlavorView;
    @BindView(R.id.fs_debug_view_client_id)
    TextView mClientIdView;
    @BindView(R.id.fs_contact_debug)
    Button mContactDebugButton;
    @BindView(R.id.fs_debug_host_switch)
    Switch mFsDebugHostSwitch;
    @BindView(R.id.fs_debug_host_input)
    EditText mFsDebugHostInput;
    @BindView(R.id.fs_debug_port_input)
    EditText mFsDebugPortInput;
    @BindView(R.id.fs_debug_host_container)
    RelativeLayout mFsDebugHostContainer;

    private SharedPreferences mPrefs;
    /**
     * A single editor is reused for the activity's lifetime, and puts from different handlers
     * build up in it until a commit.
     */
    SharedPreferences.Editor mEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fsdebug_options);
        ButterKnife.bind(this);

        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mEditor = mPrefs.edit();

        mFlavorView.setText(String.format("Build: %s %s - v%s", BuildConfig.FLAVOR, BuildConfig.BUILD_TYPE,
                BuildConfig.VERSION_NAME));
        mClientIdView.setText(String.format("ClientId: %s", FSAnalyticsHelper.getDeviceUniqueIdentifier(this)));
    }

    @Override
    protected void onResume() {
        super.onResume();

        final boolean useCustomHost = mPrefs.getBoolean(FSConstants.PREF_KEY_DEBUG_USE_CUSTOM_HOST, false);
        // setChecked fires onCheckedChanged only when the state changes. A stored true therefore
        // reveals the host fields through that handler, while false leaves the listener silent.
        mFsDebugHostSwitch.setChecked(useCustomHost);

        final String host = mPrefs.getString(FSConstants.PREF_KEY_DEBUG_HOST, "");
        final String port = mPrefs.getString(FSConstants.PREF_KEY_DEBUG_PORT, "");
        mFsDebugHostInput.setText(host);
        mFsDebugPortInput.setText(port);

        // Log the current screen for analytics
        FSAnalytics.get(this).setCurrentScreen(this, getAppState());
    }

    @Override public String getAppState() {
        return FSAppStates.DEBUG_MENU;
    }

    @OnCheckedChanged(R.id.fs_debug_host_switch)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Checking the switch only reveals the inputs; nothing is stored until Apply is
            // pressed.
            mFsDebugHostContainer.setVisibility(View.VISIBLE);
        } else {
            mFsDebugHostContainer.setVisibility(View.GONE);
            // Turning the switch off saves at once, ahead of the restart prompt.
            mEditor.putBoolean(FSConstants.PREF_KEY_DEBUG_USE_CUSTOM_HOST, false).commit();
            restart();
        }
    }

    @OnClick(R.id.fs_debug_btn_apply)
    void onClickApplyBtn() {
        // Host and port are stored as raw text with no checks, so an empty field is saved as an
        // empty string.
        mEditor.putString(FSConstants.PREF_KEY_DEBUG_HOST, mFsDebugHostInput.getText().toString());
        mEditor.putString(FSConstants.PREF_KEY_DEBUG_PORT, mFsDebugPortInput.getText().toString());
        mEditor.putBoolean(FSConstants.PREF_KEY_DEBUG_USE_CUSTOM_HOST, true);
        restart();
    }

    @OnClick(R.id.fs_contact_debug)
    void onClickContactPickerBtn() {
        Intent intent = new Intent(FSDebugOptionsActivity.this, FSContactPickerActivity.class);
        // The URI holds only query parameters and no successurl, so the picker's success path
        // returns plain RESULT_OK.
        Uri uri = new Uri.Builder()
                .appendQueryParameter("headermessage", "Debug Header Message")
                .appendQueryParameter("sharingmessage", "Debug sharing message")
                .build();
        intent.setData(uri);
        startActivity(intent);
    }

    @OnClick(R.id.fs_debug_crashlytics_crash)
    void onClickCrashlyticsCrash() {
        // Throws on the UI thread, which crashes the app unless something catches it.
        throw new RuntimeException("Crashlytics debug crash test.");
    }

    @OnClick(R.id.fs_debug_btn_tutorial)
    void onClickTutorial() {
        Intent intent = new Intent(this, FSTutorialActivity.class);
        startActivity(intent);
    }

    private void restart() {
        new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.debug_restart_message))
                .setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // SharedPreferences applies clear before any puts in the same commit. This
                        // removes every stored preference except edits still pending in mEditor,
                        // such as the host, port and flag queued by Apply.
                        mEditor.clear();
                        mEditor.commit();
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }
}
