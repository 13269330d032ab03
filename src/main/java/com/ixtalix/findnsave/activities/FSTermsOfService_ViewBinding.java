/*
 * Connects FSTermsOfService's accept bar field and routes taps on the accept button to
 * onClickAccept. The button has no field of its own and is kept only so that unbind can detach its
 * listener. The bar and the button must both exist in the window's layout.
 */
package com.ixtalix.findnsave.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtalix.findnsave.R;

public class FSTermsOfService_ViewBinding implements Unbinder {
  private FSTermsOfService target;

  private View view2131296262;

  @UiThread
  public FSTermsOfService_ViewBinding(FSTermsOfService target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FSTermsOfService_ViewBinding(final FSTermsOfService target, View source) {
    this.target = target;

    View view;
    // A missing view or a wrong type fails here. The quoted text names the field in the error.
    target.mAcceptWrapper = Utils.findRequiredViewAsType(source, R.id.accept_wrapper, "field 'mAcceptWrapper'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.accept_button, "method 'onClickAccept'");
    view2131296262 = view;
    // Repeated rapid taps are debounced, so acceptance is not triggered twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAccept();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FSTermsOfService target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAcceptWrapper = null;

    view2131296262.setOnClickListener(null);
    view2131296262 = null;
  }
}
