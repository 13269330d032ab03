/*
 * Looks up the grid, progress bar and no-results views in the given source view and assigns them
 * to a GridViewHolder; unbind clears those references again. Every lookup is required, so a layout
 * missing any of the three ids fails in the constructor instead of leaving a null field.
 */
package com.ixtalix.findnsave.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtalix.findnsave.R;

public class FSStaggeredGridActivity$GridViewHolder_ViewBinding implements Unbinder {
  private FSStaggeredGridActivity.GridViewHolder target;

  @UiThread
  public FSStaggeredGridActivity$GridViewHolder_ViewBinding(FSStaggeredGridActivity.GridViewHolder target, View source) {
    this.target = target;

    target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'mGridView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.fs_grid_searching_progressbar, "field 'mProgressBar'", ProgressBar.class);
    target.mNoResultsView = Utils.findRequiredViewAsType(source, R.id.fs_grid_no_results_found_txt, "field 'mNoResultsView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FSStaggeredGridActivity.GridViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw IllegalStateException instead of
    // succeeding silently.
    this.target = null;

    target.mGridView = null;
    target.mProgressBar = null;
    target.mNoResultsView = null;
  }
}
