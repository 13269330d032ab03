/*
 * Binds the three view fields of FSStaggeredGridFragment from an inflated layout and clears them
 * on unbind; a second unbind throws because the stored target is cleared first.
 */
package com.ixtalix.findnsave.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtalix.findnsave.R;

public class FSStaggeredGridFragment_ViewBinding implements Unbinder {
  private FSStaggeredGridFragment target;

  @UiThread
  public FSStaggeredGridFragment_ViewBinding(FSStaggeredGridFragment target, View source) {
    this.target = target;

    // Each lookup is required, so the layout given as source must hold all three ids with views of
    // these types.
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'mGridView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.fs_grid_searching_progressbar, "field 'mProgressBar'", ProgressBar.class);
    target.mNoResultsView = Utils.findRequiredViewAsType(source, R.id.fs_grid_no_results_found_txt, "field 'mNoResultsView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FSStaggeredGridFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the views lets the fragment outlive its view; its null checks on the progress bar
    // and no-results text rely on this.
    target.mGridView = null;
    target.mProgressBar = null;
    target.mNoResultsView = null;
  }
}
