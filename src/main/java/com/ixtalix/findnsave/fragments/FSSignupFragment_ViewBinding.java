/*
 * Connects FSSignupFragment to its inflated view. The constructor looks up each required view by
 * id and stores it in the matching fragment field. It also attaches listeners that forward clicks,
 * text changes and the confirm-password editor action to the fragment's handler methods. Every
 * view that carries a listener is kept here as well, so unbind can detach exactly what was
 * attached. unbind clears the fragment's fields and these listeners, and may be called only once
 * per binding.
 */
package com.ixtalix.findnsave.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.ixtalix.findnsave.R;

public class FSSignupFragment_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null marks a binding that has already been cleared.
   */
  private FSSignupFragment target;

  /**
   * Each text field is kept together with its own watcher, because removeTextChangedListener needs
   * the same watcher instance that was added.
   */
  private View fullNameView;
  private TextWatcher fullNameTextWatcher;
  private View emailView;
  private TextWatcher emailTextWatcher;
  private View passwordView;
  private TextWatcher passwordTextWatcher;
  private View confirmPasswordView;
  private TextWatcher confirmPasswordTextWatcher;
  private View signUpButtonView;
  private View facebookButtonView;
  private View genderView;
  private View dobView;

  /**
   * Must run on the UI thread. A missing id or wrong view type fails here, and the quoted
   * description names the field and methods bound to that id.
   */
  @UiThread
  public FSSignupFragment_ViewBinding(final FSSignupFragment target, View source) {
    this.target = target;

    View view;
    // The email form takes no listener, so only the field is assigned.
    target.mEmailForm = Utils.findRequiredViewAsType(source, R.id.fs_email_signup_form, "field 'mEmailForm'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.fs_signup_fullname, "field 'mFullNameField' and method 'onTextChangedInFormFields'");
    target.mFullNameField = Utils.castView(view, R.id.fs_signup_fullname, "field 'mFullNameField'", EditText.class);
    fullNameView = view;
    // Only onTextChanged forwards to the fragment and the before and after callbacks are left
    // empty, so the form errors are cleared on every keystroke.
    fullNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3) {
        target.onTextChangedInFormFields();
      }

      @Override
      public void beforeTextChanged(
        CharSequence s,
        int start,
        int count,
        int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(fullNameTextWatcher);
    view = Utils.findRequiredView(source, R.id.fs_signup_email, "field 'mEmailField' and method 'onTextChangedInFormFields'");
    target.mEmailField = Utils.castView(view, R.id.fs_signup_email, "field 'mEmailField'", EditText.class);
    emailView = view;
    emailTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3) {
        target.onTextChangedInFormFields();
      }

      @Override
      public void beforeTextChanged(
        CharSequence s,
        int start,
        int count,
        int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(emailTextWatcher);
    view = Utils.findRequiredView(source, R.id.fs_signup_password, "field 'mPasswordField' and method 'onTextChangedInFormFields'");
    target.mPasswordField = Utils.castView(view, R.id.fs_signup_password, "field 'mPasswordField'", EditText.class);
    passwordView = view;
    passwordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3) {
        target.onTextChangedInFormFields();
      }

      @Override
      public void beforeTextChanged(
        CharSequence s,
        int start,
        int count,
        int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(passwordTextWatcher);
    // This one view gets two bindings, an editor-action listener and a text watcher, and unbind
    // removes both.
    view = Utils.findRequiredView(source, R.id.fs_signup_confirm_password, "field 'mConfirmPasswordField', method 'onPasswordEditorAction', and method 'onTextChangedInFormFields'");
    target.mConfirmPasswordField = Utils.castView(view, R.id.fs_signup_confirm_password, "field 'mConfirmPasswordField'", EditText.class);
    confirmPasswordView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(
        TextView p0,
        int p1,
        KeyEvent p2) {
        // Only the action id is passed on; the returned boolean tells the TextView whether the
        // action was consumed.
        return target.onPasswordEditorAction(p1);
      }
    });
    confirmPasswordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3) {
        target.onTextChangedInFormFields();
      }

      @Override
      public void beforeTextChanged(
        CharSequence s,
        int start,
        int count,
        int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(confirmPasswordTextWatcher);
    view = Utils.findRequiredView(source, R.id.fs_email_signup_button, "field 'mSignUpButton' and method 'onClickEmailSignUp'");
    target.mSignUpButton = Utils.castView(view, R.id.fs_email_signup_button, "field 'mSignUpButton'", Button.class);
    signUpButtonView = view;
    // Clicks go through ButterKnife's debouncing listener, which ignores clicks that arrive in
    // quick succession, so a fast double tap does not run onClickEmailSignUp twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEmailSignUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.fs_facebook_connect_btn, "field 'mFBConnectButton' and method 'onClickFacebookSignUp'");
    // The view with this id must be a LoginButton, or the cast fails during binding.
    target.mFBConnectButton = Utils.castView(view, R.id.fs_facebook_connect_btn, "field 'mFBConnectButton'", LoginButton.class);
    facebookButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFacebookSignUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.fs_signup_gender, "field 'mGender' and method 'onClickGender'");
    target.mGender = Utils.castView(view, R.id.fs_signup_gender, "field 'mGender'", EditText.class);
    genderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGender(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fs_signup_dob, "field 'mDateOfBirth' and method 'onClickDateOfBirth'");
    target.mDateOfBirth = Utils.castView(view, R.id.fs_signup_dob, "field 'mDateOfBirth'", EditText.class);
    dobView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDateOfBirth(p0);
      }
    });
    // The six input layouts only display errors and take no listeners, so each is looked up by
    // type alone.
    target.mInputLayoutFullname = Utils.findRequiredViewAsType(source, R.id.fs_signup_input_layout_fullname, "field 'mInputLayoutFullname'", TextInputLayout.class);
    target.mInputLayoutEmail = Utils.findRequiredViewAsType(source, R.id.fs_signup_input_layout_email, "field 'mInputLayoutEmail'", TextInputLayout.class);
    target.mInputLayoutPassword = Utils.findRequiredViewAsType(source, R.id.fs_signup_input_layout_password, "field 'mInputLayoutPassword'", TextInputLayout.class);
    target.mInputLayoutConfirmPassword = Utils.findRequiredViewAsType(source, R.id.fs_signup_input_layout_confirm_password, "field 'mInputLayoutConfirmPassword'", TextInputLayout.class);
    target.mInputLayoutGender = Utils.findRequiredViewAsType(source, R.id.fs_signup_input_layout_gender, "field 'mInputLayoutGender'", TextInputLayout.class);
    target.mInputLayoutDob = Utils.findRequiredViewAsType(source, R.id.fs_signup_input_layout_dob, "field 'mInputLayoutDob'", TextInputLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    FSSignupFragment target = this.target;
    // A second unbind throws. target is cleared before any field is touched, so the binding counts
    // as cleared from this point on.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to the destroyed view hierarchy; fragment
    // handlers that read these fields must not run after this.
    target.mEmailForm = null;
    target.mFullNameField = null;
    target.mEmailField = null;
    target.mPasswordField = null;
    target.mConfirmPasswordField = null;
    target.mSignUpButton = null;
    target.mFBConnectButton = null;
    target.mGender = null;
    target.mDateOfBirth = null;
    target.mInputLayoutFullname = null;
    target.mInputLayoutEmail = null;
    target.mInputLayoutPassword = null;
    target.mInputLayoutConfirmPassword = null;
    target.mInputLayoutGender = null;
    target.mInputLayoutDob = null;

    ((TextView) fullNameView).removeTextChangedListener(fullNameTextWatcher);
    fullNameTextWatcher = null;
    fullNameView = null;
    ((TextView) emailView).removeTextChangedListener(emailTextWatcher);
    emailTextWatcher = null;
    emailView = null;
    ((TextView) passwordView).removeTextChangedListener(passwordTextWatcher);
    passwordTextWatcher = null;
    passwordView = null;
    ((TextView) confirmPasswordView).setOnEditorActionListener(null);
    ((TextView) confirmPasswordView).removeTextChangedListener(confirmPasswordTextWatcher);
    confirmPasswordTextWatcher = null;
    confirmPasswordView = null;
    // Each of these views had a single click listener set in the constructor, so clearing it with
    // null undoes the binding.
    signUpButtonView.setOnClickListener(null);
    signUpButtonView = null;
    facebookButtonView.setOnClickListener(null);
    facebookButtonView = null;
    genderView.setOnClickListener(null);
    genderView = null;
    dobView.setOnClickListener(null);
    dobView = null;
  }
}
