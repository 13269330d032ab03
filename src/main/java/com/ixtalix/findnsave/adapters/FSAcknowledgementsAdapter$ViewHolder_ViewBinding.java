/*
 * Binds an acknowledgement row: the header text view goes into the holder's mHeader field and
 * clicks on the row item call onClickAcknowledgement; unbind clears both.
 */
package com.ixtalix.findnsave.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtalix.findnsave.R;

public class FSAcknowledgementsAdapter$ViewHolder_ViewBinding implements Unbinder {

  private FSAcknowledgementsAdapter.ViewHolder target;

  private View acknowledgementItemView;

  @UiThread
  public FSAcknowledgementsAdapter$ViewHolder_ViewBinding(final FSAcknowledgementsAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.acknowledgement_header_textview, "field 'mHeader'", TextView.class);
    // Only the click handler needs this view, so it is kept in a field for unbind rather than
    // assigned to the holder.
    view = Utils.findRequiredView(source, R.id.acknowledgement_item, "method 'onClickAcknowledgement'");
    acknowledgementItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAcknowledgement();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FSAcknowledgementsAdapter.ViewHolder target = this.target;
    // Clearing twice throws, since the target reference is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeader = null;

    acknowledgementItemView.setOnClickListener(null);
    acknowledgementItemView = null;
  }
}
