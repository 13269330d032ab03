/*
 * Generated view binding that assigns the acknowledgements RecyclerView into the activity and
 * clears it again on unbind.
 */
package com.ixtalix.findnsave.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtalix.findnsave.R;

public class FSAcknowledgementsActivity_ViewBinding implements Unbinder {
    private FSAcknowledgementsActivity target;

    @UiThread
    public FSAcknowledgementsActivity_ViewBinding(FSAcknowledgementsActivity target) {
        // Looks views up under the window's decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FSAcknowledgementsActivity_ViewBinding(FSAcknowledgementsActivity target, View source) {
        this.target = target;

        // Throws if the view is missing or is not a RecyclerView.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fs_acknowledgements_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FSAcknowledgementsActivity target = this.target;
        // A second unbind is an error because target is set to null just below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
