package com.ixtalix.findnsave.fragments;

import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;

import com.ixtalix.findnsave.FSApplication;

/**
 * Base for list fragments; each one is handed to the leak watcher when it is destroyed.
 */
public abstract class FSBaseListFragment extends ListFragment {

    private static final String TAG = "FSBaseListFragment";

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so the fragment is watched only once it should be
        // unreachable.
        FSApplication.getRefWatcher(getActivity()).watch(this);
    }

    @Nullable
    public String getAppState() {
        return null;
    }

    @Nullable
    public String getTitle() {
        return null;
    }
}
