/*
 * Connects the change-password fragment to its views: the constructor looks up three password
 * EditTexts, three TextInputLayouts and an action view in the source view and stores the fields on
 * the target. Each EditText gets a TextWatcher that calls onTextChangedChangePasswordForm on every
 * text change, and the action view gets a debounced click listener that calls onChangePassword.
 * Each watched or clicked view and its listener are kept in fields so that unbind can detach the
 * same instances it added. unbind runs once after construction: it nulls the target's fields and
 * detaches every listener, and a second call throws.
 */
package com.ixtalix.findnsave.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtalix.findnsave.R;

public class FSChangePasswordFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the bound views; unbind sets it to null, which is how a repeated unbind
   * is detected.
   */
  private FSChangePasswordFragment target;

  /**
   * Old-password view, kept with its watcher so unbind can remove that exact listener instance.
   */
  private View view2131296527;

  private TextWatcher view2131296527TextWatcher;

  /**
   * New-password view; its watcher is stored for the same reason.
   */
  private View view2131296515;

  private TextWatcher view2131296515TextWatcher;

  /**
   * Confirm-password view; its watcher is stored for the same reason.
   */
  private View view2131296341;

  private TextWatcher view2131296341TextWatcher;

  /**
   * Action view, kept only so unbind can clear its click listener; it is never stored on the
   * target.
   */
  private View view2131296274;

  @UiThread
  public FSChangePasswordFragment_ViewBinding(final FSChangePasswordFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup: ButterKnife throws when the id is absent from source, and the description
    // string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.old_password, "field 'mOldPassword' and method 'onTextChangedChangePasswordForm'");
    target.mOldPassword = Utils.castView(view, R.id.old_password, "field 'mOldPassword'", EditText.class);
    view2131296527 = view;
    // Only onTextChanged forwards to the fragment, so the form handler runs once per edit with no
    // arguments, and the other two callbacks do nothing.
    view2131296527TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChangedChangePasswordForm();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296527TextWatcher);
    view = Utils.findRequiredView(source, R.id.new_password, "field 'mNewPassword' and method 'onTextChangedChangePasswordForm'");
    target.mNewPassword = Utils.castView(view, R.id.new_password, "field 'mNewPassword'", EditText.class);
    view2131296515 = view;
    view2131296515TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChangedChangePasswordForm();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296515TextWatcher);
    view = Utils.findRequiredView(source, R.id.confirm_password, "field 'mConfirmPassword' and method 'onTextChangedChangePasswordForm'");
    target.mConfirmPassword = Utils.castView(view, R.id.confirm_password, "field 'mConfirmPassword'", EditText.class);
    view2131296341 = view;
    view2131296341TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChangedChangePasswordForm();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296341TextWatcher);
    // The input layouts get no listeners, so unbind only has to clear their fields.
    target.mInputLayoutOldPassword = Utils.findRequiredViewAsType(source, R.id.change_password_input_layout_old, "field 'mInputLayoutOldPassword'", TextInputLayout.class);
    target.mInputLayoutNewPassword = Utils.findRequiredViewAsType(source, R.id.change_password_input_layout_new, "field 'mInputLayoutNewPassword'", TextInputLayout.class);
    target.mInputLayoutConfirmPassword = Utils.findRequiredViewAsType(source, R.id.change_password_input_layout_confirm, "field 'mInputLayoutConfirmPassword'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.action_change_password, "method 'onChangePassword'");
    view2131296274 = view;
    // DebouncingOnClickListener ignores clicks that arrive right after an accepted one, so rapid
    // taps lead to a single onChangePassword call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePassword(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local and nulling the field first means a later unbind sees null and
    // throws instead of clearing twice.
    FSChangePasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields drops its references to the views; the watchers are then
    // removed using the same instances that were added.
    target.mOldPassword = null;
    target.mNewPassword = null;
    target.mConfirmPassword = null;
    target.mInputLayoutOldPassword = null;
    target.mInputLayoutNewPassword = null;
    target.mInputLayoutConfirmPassword = null;

    ((TextView) view2131296527).removeTextChangedListener(view2131296527TextWatcher);
    view2131296527TextWatcher = null;
    view2131296527 = null;
    ((TextView) view2131296515).removeTextChangedListener(view2131296515TextWatcher);
    view2131296515TextWatcher = null;
    view2131296515 = null;
    ((TextView) view2131296341).removeTextChangedListener(view2131296341TextWatcher);
    view2131296341TextWatcher = null;
    view2131296341 = null;

    // Clearing the click listener releases the anonymous listener, which holds a reference to the
    // fragment.
    view2131296274.setOnClickListener(null);
    view2131296274 = null;
  }
}
