/*
 * Binds FSLoginFragment's annotated fields to views in its layout and attaches the listeners that
 * call its handler methods. The constructor finds each required view by id, stores it in the
 * target's field, and keeps the view and any watcher in private fields. unbind uses those same
 * references to remove each listener and to null the target's fields. An instance supports a
 * single bind and unbind cycle.
 */
package com.ixtalix.findnsave.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.ixtalix.findnsave.R;

public class FSLoginFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means the bindings were already
   * released.
   */
  private FSLoginFragment target;

  /**
   * The email view and its watcher are kept so unbind can remove exactly this watcher.
   */
  private View view2131296419;
  private TextWatcher view2131296419TextWatcher;
  /**
   * The password view and its watcher are kept so unbind can remove both the watcher and the
   * editor action listener.
   */
  private View view2131296422;
  private TextWatcher view2131296422TextWatcher;
  /**
   * These views are kept only so unbind can clear their click listeners.
   */
  private View view2131296411;
  private View view2131296408;
  private View view2131296416;

  @UiThread
  public FSLoginFragment_ViewBinding(final FSLoginFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description in its message when the layout lacks the id.
    view = Utils.findRequiredView(source, R.id.fs_login_email_view, "field 'mUserEmailField' and method 'onTextChangedLoginForm'");
    target.mUserEmailField = Utils.castView(view, R.id.fs_login_email_view, "field 'mUserEmailField'", AutoCompleteTextView.class);
    view2131296419 = view;
    // Only onTextChanged is forwarded; the before and after callbacks do nothing.
    view2131296419TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChangedLoginForm();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296419TextWatcher);
    view = Utils.findRequiredView(source, R.id.fs_login_password_view, "field 'mUserPasswordField', method 'onPasswordEditorAction', and method 'onTextChangedLoginForm'");
    target.mUserPasswordField = Utils.castView(view, R.id.fs_login_password_view, "field 'mUserPasswordField'", EditText.class);
    view2131296422 = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // Passes only the action id and returns the fragment's answer, so a true result consumes
        // the editor action.
        return target.onPasswordEditorAction(p1);
      }
    });
    // The password field gets its own watcher calling the same handler, so edits in either field
    // clear both errors.
    view2131296422TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChangedLoginForm();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296422TextWatcher);
    target.mInputLayoutEmail = Utils.findRequiredViewAsType(source, R.id.fs_login_input_layout_email, "field 'mInputLayoutEmail'", TextInputLayout.class);
    target.mInputLayoutPassword = Utils.findRequiredViewAsType(source, R.id.fs_login_input_layout_password, "field 'mInputLayoutPassword'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.fs_facebook_connect_btn, "field 'mFBConnectButton' and method 'onFacebookLoginClick'");
    target.mFBConnectButton = Utils.castView(view, R.id.fs_facebook_connect_btn, "field 'mFBConnectButton'", LoginButton.class);
    view2131296411 = view;
    // Debouncing click listeners filter out rapid repeat clicks. The clicked view is cast to
    // LoginButton to match the handler's parameter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookLoginClick(Utils.castParam(p0, "doClick", 0, "onFacebookLoginClick", 0, LoginButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.fs_email_login_button, "method 'onEmailLoginClick'");
    view2131296408 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmailLoginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fs_forgot_password_button, "method 'onForgotPasswordClick'");
    view2131296416 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPasswordClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FSLoginFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first so the check above fails on any later call.
    this.target = null;

    // After this the fragment's view fields are null, so its handlers must not run once the view
    // is destroyed.
    target.mUserEmailField = null;
    target.mUserPasswordField = null;
    target.mInputLayoutEmail = null;
    target.mInputLayoutPassword = null;
    target.mFBConnectButton = null;

    ((TextView) view2131296419).removeTextChangedListener(view2131296419TextWatcher);
    // The watcher and view references are dropped only after the watcher has been removed.
    view2131296419TextWatcher = null;
    view2131296419 = null;
    ((TextView) view2131296422).setOnEditorActionListener(null);
    ((TextView) view2131296422).removeTextChangedListener(view2131296422TextWatcher);
    view2131296422TextWatcher = null;
    view2131296422 = null;

    // Clearing the click listeners stops the views from holding the anonymous listeners, which
    // reference the fragment.
    view2131296411.setOnClickListener(null);
    view2131296411 = null;
    view2131296408.setOnClickListener(null);
    view2131296408 = null;
    view2131296416.setOnClickListener(null);
    view2131296416 = null;
  }
}
