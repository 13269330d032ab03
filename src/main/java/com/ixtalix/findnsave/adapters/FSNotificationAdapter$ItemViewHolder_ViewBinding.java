/*
 * Binds a notification item holder's name label and its mobile and email toggles from the source
 * view, typed as CheckableImageView so the adapter can set and flip their checked state. unbind
 * clears the fields and may run once; a second call throws IllegalStateException.
 */
package com.ixtalix.findnsave.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.views.CheckableImageView;

public class FSNotificationAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private FSNotificationAdapter.ItemViewHolder target;

  @UiThread
  public FSNotificationAdapter$ItemViewHolder_ViewBinding(FSNotificationAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.notification_name, "field 'name'", TextView.class);
    // A view with this id that is not a CheckableImageView makes the lookup fail, naming the field
    // in the message.
    target.mobile = Utils.findRequiredViewAsType(source, R.id.notification_mobile, "field 'mobile'", CheckableImageView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.notification_email, "field 'email'", CheckableImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FSNotificationAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.mobile = null;
    target.email = null;
  }
}
