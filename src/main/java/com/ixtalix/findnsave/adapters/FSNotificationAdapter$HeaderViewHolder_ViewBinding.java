/*
 * Binds the name, email and mobile views of a notification header holder by id from the source
 * view, and clears them on unbind. A missing required id makes lookup fail, and a second unbind
 * throws because the first one nulls the target.
 */
package com.ixtalix.findnsave.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtalix.findnsave.R;

public class FSNotificationAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private FSNotificationAdapter.HeaderViewHolder target;

  @UiThread
  public FSNotificationAdapter$HeaderViewHolder_ViewBinding(FSNotificationAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // Only the name is typed; email and mobile stay plain Views to match the header holder's
    // fields.
    target.name = Utils.findRequiredViewAsType(source, R.id.notification_name, "field 'name'", TextView.class);
    target.email = Utils.findRequiredView(source, R.id.notification_email, "field 'email'");
    target.mobile = Utils.findRequiredView(source, R.id.notification_mobile, "field 'mobile'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FSNotificationAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.email = null;
    target.mobile = null;
  }
}
