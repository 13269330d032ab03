/*
 * Presents the email and password login form plus a Facebook connect button, and hands the actual
 * sign-in to the hosting activity. onAttach takes the click listener, the Facebook callback and
 * the callback manager from the activity, which must be an FSAuthenticationActivity implementing
 * both interfaces. onCreateView then binds the views and wires the Facebook button with those
 * objects. An email login validates the fields, builds a form map and passes it to the activity,
 * while onRetrofitError shows a message only for an unauthorized response.
 */
package com.ixtalix.findnsave.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.activities.FSAuthenticationActivity;
import com.ixtalix.findnsave.activities.FSForgotPasswordActivity;
import com.ixtalix.findnsave.analytics.FSAnalyticsHelper;
import com.ixtalix.findnsave.api.FSAPIService;
import com.ixtalix.findnsave.api.FSRetrofitError;
import com.ixtalix.findnsave.api.FSRetrofitErrorListener;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * Fragment with Login views.
 * Login related activities must implement the ClickListener in order to respond to clicks.
 */
public class FSLoginFragment extends FSBaseFragment
    implements FSRetrofitErrorListener {

  /**
   * Set in onAttach and cleared in onDetach; every login click is forwarded through it.
   */
  private OnLoginClickListener mLoginClickListener;
  private FacebookCallback<LoginResult> mFSFacebookCallback;
  /**
   * Obtained from the activity, so the Facebook button's results flow through the activity's
   * callback manager.
   */
  private CallbackManager mCallbackManager;
  /**
   * Kept from ButterKnife.bind so onDestroyView can release the bound views; unbinding a second
   * time throws.
   */
  private Unbinder unbinder;
  @BindView(R.id.fs_login_email_view) AutoCompleteTextView mUserEmailField;
  @BindView(R.id.fs_login_password_view) EditText mUserPasswordField;
  @BindView(R.id.fs_login_input_layout_email) TextInputLayout mInputLayoutEmail;
  @BindView(R.id.fs_login_input_layout_password) TextInputLayout mInputLayoutPassword;
  @BindView(R.id.fs_facebook_connect_btn) LoginButton mFBConnectButton;


  public FSLoginFragment() {
    // Required empty public constructor
  }

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   * @return A new instance of FSLoginFragment.
   */
  public static FSLoginFragment newInstance() {
    return new FSLoginFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View root = inflater.inflate(R.layout.fragment_fslogin, container, false);
    unbinder = ButterKnife.bind(this, root);

    // Asks Facebook for the public profile and email permissions. onAttach runs before
    // onCreateView in the fragment lifecycle, so mCallbackManager and mFSFacebookCallback are
    // already set when registered here.
    mFBConnectButton.setReadPermissions(Arrays.asList("public_profile", "email"));
    mFBConnectButton.registerCallback(mCallbackManager, mFSFacebookCallback);

    return root;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The three casts run in order; if the activity lacks any one of these types, a
    // ClassCastException is rethrown with the activity's name in its message.
    try {
      // Check if parent Activity has implemented the ClickListener
      mLoginClickListener = (OnLoginClickListener) activity;
      mFSFacebookCallback = (FacebookCallback<LoginResult>) activity;
      mCallbackManager = ((FSAuthenticationActivity) activity).getCallbackManager();
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
          + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Only the click listener is cleared; the Facebook callback and callback manager references
    // stay.
    mLoginClickListener = null;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Nulls the bound view fields and removes the listeners set on them, since the view hierarchy
    // is being dropped.
    unbinder.unbind();
  }

  @Nullable
  @Override
  public String getAppState() {
    return "login";
  }

  @OnClick(R.id.fs_facebook_connect_btn)
  public void onFacebookLoginClick(LoginButton view) {
    mLoginClickListener.onFacebookLoginClick();
  }

  @OnClick(R.id.fs_email_login_button)
  public void onEmailLoginClick() {

    // Nothing is sent when either field is empty; validateFormFields has already shown the errors.
    if (validateFormFields()) {
      String email = mUserEmailField.getText().toString();
      String password = mUserPasswordField.getText().toString();

      // The form carries four entries: username, password, the API service scope, and the device
      // identifier from the analytics helper as clientid.
      Map<String, String> fields = new HashMap<>();
      fields.put("username", email);
      fields.put("password", password);
      fields.put("scope",
          FSAPIService.getInstance(getActivity()).getScope());
      fields.put("clientid",
          FSAnalyticsHelper.getDeviceUniqueIdentifier(getActivity()));


      // The fragment does not contact the server itself; the activity performs the login with
      // these fields.
      mLoginClickListener.onEmailLoginClick(fields);
    }
  }

  @OnClick(R.id.fs_forgot_password_button)
  public void onForgotPasswordClick() {
    Intent forgotPasswordIntent = new Intent(getActivity(), FSForgotPasswordActivity.class);
    startActivity(forgotPasswordIntent);
  }

  @OnEditorAction(R.id.fs_login_password_view)
  public boolean onPasswordEditorAction(int actionId) {
    // Pressing the keyboard's Go action in the password field acts like the login button.
    // Returning true consumes the action, while any other action returns false and gets default
    // handling.
    if (actionId == EditorInfo.IME_ACTION_GO) {
      onEmailLoginClick();
      return true;
    }
    return false;
  }

  @OnTextChanged({R.id.fs_login_email_view,
                 R.id.fs_login_password_view})
  public void onTextChangedLoginForm() {
    // Any keystroke in either field clears both error messages, so old errors disappear as soon as
    // the user edits.
    mInputLayoutEmail.setErrorEnabled(false);
    mInputLayoutEmail.setError(null);
    mInputLayoutPassword.setErrorEnabled(false);
    mInputLayoutPassword.setError(null);
  }

  /**
   * Checks that email and password are filled in, showing errors on the empty ones.
   *
   * @return true if both fields are non-empty
   */
  public boolean validateFormFields() {
    boolean valid = true;
    View focusView = null;

    // Errors are switched off first so a field fixed since the last attempt loses its message.
    mInputLayoutEmail.setErrorEnabled(false);
    mInputLayoutPassword.setErrorEnabled(false);

    String email = mUserEmailField.getText().toString();
    String password = mUserPasswordField.getText().toString();

    // Check for an empty password.
    if (TextUtils.isEmpty(password)) {
      // Password is checked before email, so when both are empty focus ends on the email field,
      // the later assignment.
      mInputLayoutPassword.setError(getString(R.string.error_field_required));
      focusView = mUserPasswordField;
      valid = false;
    }

    // Check for an empty email address.
    if (TextUtils.isEmpty(email)) {
      mInputLayoutEmail.setError(getString(R.string.error_field_required));
      focusView = mUserEmailField;
      valid = false;
    }

    // focusView is non-null whenever valid is false, because each branch that clears valid also
    // sets a view.
    if (!valid) {
      focusView.requestFocus();
    }

    return valid;
  }

  @Override
  public void onRetrofitError(FSRetrofitError error) {
    Response response = error.getResponse();
    // Only an HTTP 401 reply gets a message, shown on the email field; other failures and errors
    // without a response leave the form unchanged.
    if (response != null && response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
      mInputLayoutEmail.setError(getString(R.string.error_401));
      mUserEmailField.requestFocus();
    }
  }


  /**
   * Interface necessary for parent Activities to respond to user interaction
   * in this Fragment.
   */
  public interface OnLoginClickListener {
    /**
     * Fired when the facebook connect button is pressed
     */
    void onFacebookLoginClick();

    /**
     * Fired when the email login button is pressed
     */
    void onEmailLoginClick(Map<String, String> fields);

  }
}
