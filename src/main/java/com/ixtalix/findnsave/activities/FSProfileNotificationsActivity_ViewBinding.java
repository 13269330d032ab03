/*
 * Looks up the three views that the activity marks with @BindView by their ids under a root view,
 * and assigns them to its fields. The lookup fails if a view is missing or has the wrong type, and
 * unbind clears the fields again. The one-argument constructor uses the window's decor view as the
 * root, so binding must follow setContentView, as it does in
 * FSProfileNotificationsActivity.onCreate.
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

public class FSProfileNotificationsActivity_ViewBinding implements Unbinder {
  private FSProfileNotificationsActivity target;

  @UiThread
  public FSProfileNotificationsActivity_ViewBinding(FSProfileNotificationsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FSProfileNotificationsActivity_ViewBinding(FSProfileNotificationsActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.notification_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mErrorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'mErrorMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FSProfileNotificationsActivity target = this.target;
    // A second unbind is an error, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mProgressBar = null;
    target.mErrorMessage = null;
  }
}
