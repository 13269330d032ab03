/*
 * Connects FSNearbyMallsActivity's four @BindView fields to the views of activity_fsnearby_malls
 * and routes item clicks on the mall list to onItemClick with the row position. The list is kept
 * in a field so that unbind can detach its listener. unbind may run only once.
 */
package com.ixtalix.findnsave.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtalix.findnsave.R;

public class FSNearbyMallsActivity_ViewBinding implements Unbinder {
  private FSNearbyMallsActivity target;

  private View view16908298;

  @UiThread
  public FSNearbyMallsActivity_ViewBinding(FSNearbyMallsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FSNearbyMallsActivity_ViewBinding(final FSNearbyMallsActivity target, View source) {
    this.target = target;

    View view;
    // A missing view or a wrong type fails here. The quoted text names the field in the error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.fs_progress_bar, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, android.R.id.list, "field 'mListView' and method 'onItemClick'");
    target.mListView = Utils.castView(view, android.R.id.list, "field 'mListView'", ListView.class);
    view16908298 = view;
    // Only the row position is passed on; it indexes the activity's mall list.
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p2);
      }
    });
    target.mEmpty = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'mEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FSNearbyMallsActivity target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mProgressBar = null;
    target.mListView = null;
    target.mEmpty = null;

    // Detaching the listener drops the list's reference back to the activity.
    ((AdapterView<?>) view16908298).setOnItemClickListener(null);
    view16908298 = null;
  }
}
