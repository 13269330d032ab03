/*
 * Drives the signup screen: a Facebook login button plus an email form that stays hidden until the
 * sign-up button is first pressed. The host activity is captured in onAttach and supplies the
 * submit listener, the Facebook callback and its CallbackManager, which onCreateView then wires to
 * the login button. Submitting validates the form, turns the name, birth date and gender into
 * request fields and hands that map to the activity. Date and gender choices arrive through a date
 * picker and an EventBus event. A 400 response's error JSON is mapped back onto the matching input
 * layouts.
 */
package com.ixtalix.findnsave.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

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
import com.ixtalix.findnsave.analytics.FSAnalytics;
import com.ixtalix.findnsave.analytics.FSAnalyticsHelper;
import com.ixtalix.findnsave.api.FSRetrofitError;
import com.ixtalix.findnsave.api.FSRetrofitErrorListener;
import com.ixtalix.findnsave.eventbus.FSGenderSelectedEvent;
import com.ixtalix.findnsave.models.FSGender;
import com.ixtalix.findnsave.utils.FSConstants;
import com.ixtalix.findnsave.utils.FSLog;
import com.ixtalix.findnsave.utils.FSStrings;
import com.ixtalix.findnsave.utils.FSUtils;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Signup Fragment
 */
public class FSSignupFragment extends FSBaseFragment
        implements FSRetrofitErrorListener, DatePickerDialog.OnDateSetListener {

    private static final String TAG = FSSignupFragment.class.getSimpleName();

    @BindView(R.id.fs_facebook_connect_btn)
    LoginButton mFBConnectButton;
    @BindView(R.id.fs_email_signup_form)
    LinearLayout mEmailForm;
    @BindView(R.id.fs_signup_fullname)
    EditText mFullNameField;
    @BindView(R.id.fs_signup_email)
    EditText mEmailField;
    @BindView(R.id.fs_signup_password)
    EditText mPasswordField;
    @BindView(R.id.fs_signup_confirm_password)
    EditText mConfirmPasswordField;
    @BindView(R.id.fs_email_signup_button)
    Button mSignUpButton;

    @BindView(R.id.fs_signup_gender)
    EditText mGender;
    @BindView(R.id.fs_signup_dob)
    EditText mDateOfBirth;

    @BindView(R.id.fs_signup_input_layout_fullname)
    TextInputLayout mInputLayoutFullname;
    @BindView(R.id.fs_signup_input_layout_email)
    TextInputLayout mInputLayoutEmail;
    @BindView(R.id.fs_signup_input_layout_password)
    TextInputLayout mInputLayoutPassword;
    @BindView(R.id.fs_signup_input_layout_confirm_password)
    TextInputLayout mInputLayoutConfirmPassword;
    @BindView(R.id.fs_signup_input_layout_gender)
    TextInputLayout mInputLayoutGender;
    @BindView(R.id.fs_signup_input_layout_dob)
    TextInputLayout mInputLayoutDob;

    /**
     * Set from the host activity in onAttach and cleared in onDetach; the click handlers call it
     * without a null check, so they rely on running while the fragment is attached.
     */
    private OnSignupClickListener mSignUpClickListener;

    /**
     * Both this callback and the CallbackManager below come from the host activity in onAttach,
     * which runs before onCreateView registers them on the Facebook button.
     */
    FacebookCallback<LoginResult> mFSFacebookCallback;
    CallbackManager mCallbackManager;

    /**
     * Stays null until onDateSet accepts a day that is not after today; while it is null, no dob
     * field is sent.
     */
    Date mSelectedDateOfBirth = null;

    private Unbinder unbinder;
    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment FSSignupFragment.
     */
    public static FSSignupFragment newInstance() {
        return new FSSignupFragment();
    }

    /**
     * Implemented by the host activity. onSignUpClick receives the fields built in
     * onClickEmailSignUp, keyed market_id, first_name, last_name, email, password and clientid,
     * plus dob and gender when they are set.
     */
    public interface OnSignupClickListener {
        void onSignUpClick(Map<String, String> userJsonObject);

        void onFacebookSignUpClick();
    }

    public FSSignupFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_fssignup, container, false);
        // Binding must come before the login-button setup below, which reads the bound
        // mFBConnectButton.
        unbinder = ButterKnife.bind(this, root);

        // Asks Facebook login for the public profile and email permissions; the login result goes
        // to the activity's callback through its CallbackManager.
        mFBConnectButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        mFBConnectButton.registerCallback(mCallbackManager, mFSFacebookCallback);

        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity must implement both listener interfaces and also be an
        // FSAuthenticationActivity; any failing cast is rethrown as a ClassCastException naming
        // the activity.
        try {
            mSignUpClickListener = (OnSignupClickListener) activity;
            mFSFacebookCallback = (FacebookCallback<LoginResult>) activity;
            mCallbackManager = ((FSAuthenticationActivity) activity).getCallbackManager();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // Stays registered for the whole attached span so that FSGenderSelectedEvent posts reach
        // onEvent; onDetach unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so on a new install the onboarding signup event can be tracked
        // more than once.
        if (FSUtils.isNewInstall(getActivity())) {
            FSAnalytics.get(getActivity()).trackOnboardingSignup();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mSignUpClickListener = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field and removes the listeners; the fields stay null until the
        // next onCreateView binds them again.
        unbinder.unbind();
    }

    @Override
    @Nullable
    public String getAppState() {
        return "signup";
    }

    @OnClick(R.id.fs_email_signup_button)
    public void onClickEmailSignUp() {
        // Two-step button: the first press only reveals the email form and relabels the button;
        // later presses validate and submit.
        if (mEmailForm.getVisibility() == View.GONE) {
            mSignUpButton.setText(getString(R.string.action_create_account_txt));
            mEmailForm.setVisibility(View.VISIBLE);
        } else if (validateFormFields()) {
            String fullname = mFullNameField.getText().toString();
            String email = mEmailField.getText().toString();
            String password = mPasswordField.getText().toString();
            String dateOfBirth = "";

            if (mSelectedDateOfBirth != null) {
                // Sent as Unix seconds with integer division, so 1,234,567,890,123 ms becomes
                // "1234567890".
                dateOfBirth = String.valueOf(mSelectedDateOfBirth.getTime() / 1000);
            }

            String gender = mGender.getText().toString();
            // The shown label is sent as the chosen gender's enum name in lower case, as the
            // profile screen sends it, since the profile reads it back through FSGender.valueOf.
            for (FSGender g : FSGender.values()) {
                // A label that matches no FSGender constant is sent unchanged.
                if (gender.equals(getString(g.getStringResId()))) {
                    gender = g.name().toLowerCase(Locale.US);
                }
            }

            // The trimmed name is split on each run of spaces or newlines. "Ann Lee" and
            // " Ann  Lee" give first "Ann" and last "Lee"; for "Ann Marie Lee", last_name is
            // "Marie" and "Lee" is not sent. validateFormFields rejects names that yield only one
            // piece.
            List<String> immutableWords = Arrays.asList(fullname.trim().split("[ \\n]+"));

            // Six keys are always present; dob and gender are added only when non-empty, so an
            // unset date or gender is left out rather than sent blank.
            Map<String, String> fields = new HashMap<>(6);
            fields.put("market_id", String.valueOf(FSUtils.getCurrentMarketId(getActivity())));
            fields.put("first_name", immutableWords.get(0));
            fields.put("last_name", immutableWords.get(1));
            fields.put("email", email);
            fields.put("password", password);
            fields.put("clientid", FSAnalyticsHelper.getDeviceUniqueIdentifier(getActivity()));

            if (!TextUtils.isEmpty(dateOfBirth)) {
                fields.put("dob", dateOfBirth);
            }
            if (!TextUtils.isEmpty(gender)) {
                fields.put("gender", gender);
            }

            // Hands off to the host activity; no request is made in this method.
            this.mSignUpClickListener.onSignUpClick(fields);
        }
    }

    @OnClick(R.id.fs_facebook_connect_btn)
    public void onClickFacebookSignUp() {
        this.mSignUpClickListener.onFacebookSignUpClick();
    }

    /**
     * Any edit in the four text fields clears the errors on all six layouts, including gender and
     * date of birth, which have no text watcher.
     */
    @OnTextChanged({R.id.fs_signup_fullname, R.id.fs_signup_email, R.id.fs_signup_password,
            R.id.fs_signup_confirm_password})
    public void onTextChangedInFormFields() {
        // clear all field error messages
        mInputLayoutFullname.setError(null);
        mInputLayoutEmail.setError(null);
        mInputLayoutPassword.setError(null);
        mInputLayoutConfirmPassword.setError(null);
        mInputLayoutGender.setError(null);
        mInputLayoutDob.setError(null);

        // Besides hiding the message, this turns off each layout's error area until a later
        // setError with a non-null message enables it again.
        mInputLayoutFullname.setErrorEnabled(false);
        mInputLayoutEmail.setErrorEnabled(false);
        mInputLayoutPassword.setErrorEnabled(false);
        mInputLayoutConfirmPassword.setErrorEnabled(false);
        mInputLayoutGender.setErrorEnabled(false);
        mInputLayoutDob.setErrorEnabled(false);
    }

    @OnEditorAction(R.id.fs_signup_confirm_password)
    public boolean onPasswordEditorAction(int actionId) {
        // Only the GO action submits; returning false for any other action leaves it to the
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            onClickEmailSignUp();
            return true;
        } else {
            return false;
        }
    }

    @OnClick(R.id.fs_signup_gender)
    public void onClickGender(View view) {
        // No result comes back from this call; the gender field is filled only when onEvent
        // receives the selection.
        FSGenderDialogFragment newFragment = FSGenderDialogFragment.newInstance();
        newFragment.show(getChildFragmentManager(), FSGenderDialogFragment.TAG);
    }

    @OnClick(R.id.fs_signup_dob)
    public void onClickDateOfBirth(View view) {
        // Opens the picker at the date already chosen, or at today when none is chosen yet.
        Calendar calendar = Calendar.getInstance();
        if (mSelectedDateOfBirth != null) {
            calendar.setTime(mSelectedDateOfBirth);
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    public boolean validateFormFields() {
        // Starts from a clean state; each failing check below enables its layout's error again by
        // setting a non-null message.
        mInputLayoutFullname.setErrorEnabled(false);
        mInputLayoutEmail.setErrorEnabled(false);
        mInputLayoutPassword.setErrorEnabled(false);
        mInputLayoutConfirmPassword.setErrorEnabled(false);
        mInputLayoutGender.setErrorEnabled(false);
        mInputLayoutDob.setErrorEnabled(false);

        // Every check runs even after one fails, so all invalid fields show their errors at once.
        boolean successful = true;

        // Store values at the time of the signup attempt.
        String fullname = mFullNameField.getText().toString();
        String email = mEmailField.getText().toString();
        String password = mPasswordField.getText().toString();
        String confirmPassword = mConfirmPasswordField.getText().toString();

        if (TextUtils.isEmpty(fullname)) {
            mInputLayoutFullname.setError(getString(R.string.error_required_fullname));
            successful = false;
        } else {
            List<String> immutableWords = Arrays.asList(fullname.trim().split("[ \\n]+"));
            // The name is trimmed first, so "Ann", " Ann " and a name of spaces alone each give a
            // single piece and need a last name.
            if (immutableWords.size() == 1) {
                mInputLayoutFullname.setError(getString(R.string.error_required_lastname));
                successful = false;
            }
        }
        // An empty email and one rejected by FSStrings.isEmailValid both show the same message.
        if (TextUtils.isEmpty(email) || !FSStrings.isEmailValid(email)) {
            mInputLayoutEmail.setError(getString(R.string.error_invalid_email));
            successful = false;
        }
        // Password checks stop at the first failure, in this order: empty password, empty
        // confirmation, mismatch, then isPasswordValid. A mismatch is shown on the password field,
        // not on the confirmation.
        if (TextUtils.isEmpty(password)) {
            mInputLayoutPassword.setError(getString(R.string.error_field_required));
            successful = false;
        } else if (TextUtils.isEmpty(confirmPassword)) {
            mInputLayoutConfirmPassword.setError(getString(R.string.error_field_required));
            successful = false;
        } else if (!password.equals(confirmPassword)) {
            mInputLayoutPassword.setError(getString(R.string.error_password_must_match));
            successful = false;
        } else if (!FSStrings.isPasswordValid(password)) {
            mInputLayoutPassword.setError(getString(R.string.error_invalid_password));
            successful = false;
        }

        return successful;
    }

    @Override
    public void onRetrofitError(FSRetrofitError error) {
        Response<?> response = error.getResponse();
        // Only HTTP 400 bodies are parsed; any other failure leaves the form unchanged.
        if (response != null && response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
            ResponseBody body = response.errorBody();
            if (body != null) {
                try {
                    String bodyStr = FSUtils.convertStreamToString(body.byteStream());
                    // The value under "error" is parsed as JSON in its own right; optString yields
                    // text whether it is a nested object or a string such as {"email":"taken"}. A
                    // missing "error" key gives an empty string, which fails to parse and lands in
                    // the catch.
                    String errorStr = new JSONObject(bodyStr).optString("error");
                    JSONObject errorJson = new JSONObject(errorStr);

                    StringBuilder builder = new StringBuilder();

                    // Both password messages share the password layout, password first and
                    // password2 after it; when only password2 is present, the default single space
                    // comes before it.
                    if (errorJson.has("password2") || errorJson.has("password")) {
                        builder.append(errorJson.optString("password", " "))
                                .append(errorJson.optString("password2", ""));
                        mInputLayoutPassword.setError(builder.toString());
                    }
                    if (errorJson.has("email")) {
                        mInputLayoutEmail.setError(errorJson.optString("email"));
                    }
                    // A last_name error is shown on the full-name field because the name is typed
                    // there in one piece.
                    if (errorJson.has("last_name")) {
                        mInputLayoutFullname.setError(errorJson.optString("last_name"));
                    }
                    if (errorJson.has("dob")) {
                        mInputLayoutDob.setError(errorJson.optString("dob"));
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged; errors already set before the parse failed
                    // stay visible.
                    FSLog.e(TAG, e);
                }
            }
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // getInstance keeps the current time of day, so picking today gives a moment at or before
        // now and passes the check below. Any later day triggers the toast and keeps the previous
        // choice.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        Date selectedDate = cal.getTime();

        if (selectedDate.after(new Date())) {
            Toast.makeText(getActivity(), R.string.error_invalid_dob, Toast.LENGTH_SHORT).show();
        } else {
            mSelectedDateOfBirth = selectedDate;
            // monthOfYear is zero-based, so it is shown plus one: March arrives as 2 and is shown
            // as 3.
            mDateOfBirth.setText(String.format(Locale.US, FSConstants.DATE_OF_BIRTH_FORMAT, monthOfYear + 1,
                    dayOfMonth, year));
        }
    }

    @Subscribe
    public void onEvent(FSGenderSelectedEvent event) {
        // Shows the localized label from the event's string resource; submitting sends the matching
        // gender's enum name.
        String gender = getString(event.result.getStringResId());
        mGender.setText(gender);
    }
}
