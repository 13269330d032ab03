/*
 * Binds the tutorial screen's proceed button and terms/privacy text view into FSTutorialActivity's
 * fields and sends proceed-button clicks to onClickProceed; unbind undoes the field assignments
 * and the click listener.
 */
package com.ixtalix.findnsave.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtalix.findnsave.R;

public class FSTutorialActivity_ViewBinding implements Unbinder {

  private FSTutorialActivity target;

  private View proceedBtnView;

  @UiThread
  public FSTutorialActivity_ViewBinding(FSTutorialActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FSTutorialActivity_ViewBinding(FSTutorialActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at bind time if the layout has no view with this id, so a renamed or
    // removed button is caught when the activity binds.
    view = Utils.findRequiredView(source, R.id.tutorial_proceed_btn, "field 'mProceedBtn' and method 'onClickProceed'");
    target.mProceedBtn = Utils.castView(view, R.id.tutorial_proceed_btn, "field 'mProceedBtn'", Button.class);
    proceedBtnView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickProceed();
      }
    });
    target.mTOSPrivacyView = Utils.findRequiredViewAsType(source, R.id.tutorial_tos_and_privacy_textview, "field 'mTOSPrivacyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FSTutorialActivity target = this.target;
    // A binding can be cleared once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProceedBtn = null;
    target.mTOSPrivacyView = null;

    // Removing the listener drops the button's reference to the activity held by the anonymous
    // listener.
    proceedBtnView.setOnClickListener(null);
    proceedBtnView = null;
  }
}
