/*
 * Binds the history fragment's recycler list, empty-state view and progress bar from its inflated
 * view, and nulls them on unbind, which may run only once.
 */
package com.ixtalix.findnsave.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtalix.findnsave.R;

public class FSViewHistoryFragment_ViewBinding implements Unbinder {
  private FSViewHistoryFragment target;

  @UiThread
  public FSViewHistoryFragment_ViewBinding(FSViewHistoryFragment target, View source) {
    this.target = target;

    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", RecyclerView.class);
    // The empty view is looked up without a type check, so any View class fits this field.
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FSViewHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated unbind throws instead of touching the
    // fragment again.
    this.target = null;

    target.mList = null;
    target.mEmptyView = null;
    target.mProgressBar = null;
  }
}
