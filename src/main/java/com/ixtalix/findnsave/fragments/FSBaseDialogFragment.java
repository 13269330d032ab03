/*
 * Base for dialog fragments. Once destroyed, each one is handed to the application's reference
 * watcher. getAppState returns null unless a subclass overrides it.
 */
package com.ixtalix.findnsave.fragments;

import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import com.ixtalix.findnsave.FSApplication;

public abstract class FSBaseDialogFragment extends DialogFragment {

    private static final String TAG = "FSBaseDialogFragment";

    @Override
    public void onDestroy() {
        super.onDestroy();
        FSApplication.getRefWatcher(getActivity()).watch(this);
    }

    /**
     * Null means no screen name; a subclass overrides this to give the name its screen reports to
     * analytics.
     */
    @Nullable
    public String getAppState() {
        return null;
    }
}
