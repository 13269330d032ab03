/*
 * Shows a dialog form with old, new and confirm password fields and sends a password change
 * through the OAuth user service. onAttach creates the service, and onCreateView binds the views
 * that onDestroyView later unbinds. A click runs validateFormField first, and only a form that
 * passes has its old and new passwords sent. On reply, success shows a toast and pops the back
 * stack, while a 400 shows the server's text on the old password field.
 */
package com.ixtalix.findnsave.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.google.gson.JsonElement;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.analytics.FSAnalytics;
import com.ixtalix.findnsave.api.FSAPIService;
import com.ixtalix.findnsave.api.FSRetrofitCallback;
import com.ixtalix.findnsave.api.FSRetrofitError;
import com.ixtalix.findnsave.api.services.FSUserService;
import com.ixtalix.findnsave.utils.FSStrings;
import com.ixtalix.findnsave.utils.FSUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class FSChangePasswordFragment extends FSBaseDialogFragment {

    public static final String TAG = "ChangePassword";

    @BindView(R.id.change_password_input_layout_old)
    TextInputLayout mInputLayoutOldPassword;

    @BindView(R.id.change_password_input_layout_new)
    TextInputLayout mInputLayoutNewPassword;

    @BindView(R.id.change_password_input_layout_confirm)
    TextInputLayout mInputLayoutConfirmPassword;

    /**
     * Bound views are valid only between onCreateView and onDestroyView; after unbind they must
     * not be touched.
     */
    @BindView(R.id.old_password)
    EditText mOldPassword;

    @BindView(R.id.new_password)
    EditText mNewPassword;

    @BindView(R.id.confirm_password)
    EditText mConfirmPassword;

    /**
     * Created in onAttach, so it exists before any click can reach onChangePassword.
     */
    FSUserService mFSUserService;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_change_pasword, container, false);
        unbinder = ButterKnife.bind(this, root);
        // The title is set on the layout's own toolbar because onCreateDialog removes the window
        // title.
        Toolbar toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        toolbar.setTitle("Change Password");
        return root;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature has to be requested before the dialog's content is set, which is why it
        // is done here as the dialog is built.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mFSUserService = FSAPIService.getInstance(activity).getOAuthService(FSUserService.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to analytics, under the name from getAppState, each time it resumes.
        FSAnalytics.get(getActivity()).setCurrentScreen(getActivity(), getAppState());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Nullable
    @Override
    public String getAppState() {
        return "change password";
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.action_change_password)
    public void onChangePassword(View view) {
        // When validation fails, nothing is sent and no analytics event is tracked.
        if (validateFormField()) {
            HashMap<String, String> fields =
                new HashMap<String, String>();
            // Only the old and new values are sent, under the keys oldpassword and newpassword;
            // the confirm value is only checked locally.
            fields.put("oldpassword", mOldPassword.getText().toString());
            fields.put("newpassword", mNewPassword.getText().toString());
            mFSUserService
                .updatePassword(fields)
                .enqueue(new FSRetrofitCallback<JsonElement>(getActivity()) {
                    @Override
                    public void success(JsonElement jsonElement, Response response) {
                        // The user may close the dialog before the reply arrives, so the toast
                        // uses the callback's context and only a dialog still shown is popped.
                        Toast.makeText(mContext, R.string.password_updated,
                            Toast.LENGTH_SHORT).show();
                        if (isAdded()) {
                            FSChangePasswordFragment.this.getActivity().getSupportFragmentManager().popBackStack();
                        }
                    }

                    @Override
                    public void failure(FSRetrofitError error) {
                        Response resp = error.getResponse();
                        // Only a 400 reply shows the server's message, and it is shown on the old
                        // password field while the dialog is still shown; other failures get
                        // nothing from this handler.
                        if (isAdded() && (resp != null) && (resp.code() == HttpURLConnection.HTTP_BAD_REQUEST)) {
                            // If errorBody is null, nothing is shown. Otherwise its whole stream
                            // is read into one string.
                            ResponseBody responseBody = resp.errorBody();
                            if (responseBody != null) {
                                String errorString = FSUtils
                                        .convertStreamToString(responseBody.byteStream());
                                mOldPassword.setError(errorString);
                            }
                        }
                    }
                });
            // Runs as soon as the call is queued, so it counts every attempt that passed
            // validation, not only successful changes.
            FSAnalytics.get(getActivity()).trackChangePassword();
        }
    }

    @SuppressWarnings("unused")
    @OnTextChanged({R.id.old_password, R.id.new_password, R.id.confirm_password})
    public void onTextChangedChangePasswordForm() {
        // An edit in any of the three fields clears the errors on all three layouts, so an old
        // message goes away as soon as the user types.
        mInputLayoutNewPassword.setErrorEnabled(false);
        mInputLayoutOldPassword.setErrorEnabled(false);
        mInputLayoutConfirmPassword.setErrorEnabled(false);
        mInputLayoutNewPassword.setError(null);
        mInputLayoutOldPassword.setError(null);
        mInputLayoutConfirmPassword.setError(null);
    }

    private boolean validateFormField() {
        boolean validateSuccessful = true;
        String errorMsg = null;
        // Error display is turned off first, so each run starts with no error shown.
        mInputLayoutOldPassword.setErrorEnabled(false);
        mInputLayoutNewPassword.setErrorEnabled(false);
        mInputLayoutConfirmPassword.setErrorEnabled(false);
        String password = mNewPassword.getText().toString();
        String confirmPassword = mConfirmPassword.getText().toString();

        // Check old, new and confirm password in turn, stopping at the first empty one
        if (!isEmptyField(mOldPassword, mInputLayoutOldPassword, R.string.error_field_required)
                && !isEmptyField(mNewPassword, mInputLayoutNewPassword, R.string.error_field_required)
                && !isEmptyField(mConfirmPassword, mInputLayoutConfirmPassword,
                        R.string.error_field_required)) {
            // The match check comes before the strength check. For new abc123 and confirm abc124,
            // the user sees the match error, and it appears on the new password field, not the
            // confirm field.
            if (!password.equals(confirmPassword)) {
                validateSuccessful = false;
                errorMsg = getString(R.string.error_password_must_match);
                mInputLayoutNewPassword.setError(errorMsg);
            } else if (!FSStrings.isPasswordValid(password)) {
                validateSuccessful = false;
                errorMsg = getString(R.string.error_invalid_password);
                mInputLayoutNewPassword.setError(errorMsg);
            }
        } else {
            // The empty field has already set its own error inside isEmptyField, so only the
            // result changes here.
            validateSuccessful = false;
        }
        return validateSuccessful;
    }

    /**
     * Returns true and sets the given error on the layout when the text is null or empty. A field
     * holding only spaces counts as filled.
     */
    private boolean isEmptyField(EditText editText, TextInputLayout inputLayout, int errorResId) {
        boolean isEmpty = false;
        if (TextUtils.isEmpty(editText.getText())) {
            inputLayout.setError(getString(errorResId));
            isEmpty = true;
        }
        return isEmpty;
    }
}
