/*
 * Sets FSFavRetailerFragment's two view fields from the view that ButterKnife.bind gets in
 * onCreateView, and sets them back to null on unbind.
 */
package com.ixtalix.findnsave.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtalix.findnsave.R;

public class FSFavRetailerFragment_ViewBinding implements Unbinder {
  private FSFavRetailerFragment target;

  @UiThread
  public FSFavRetailerFragment_ViewBinding(FSFavRetailerFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fs_vertical_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mNoResultsFound = Utils.findRequiredViewAsType(source, R.id.fs_default_no_results_found, "field 'mNoResultsFound'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FSFavRetailerFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mNoResultsFound = null;
  }
}
