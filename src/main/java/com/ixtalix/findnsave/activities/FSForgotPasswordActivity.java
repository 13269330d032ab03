/*
 * Asks for the account's email address and sends it to the user service, which mails the user a
 * link to reset the password. Opened from the login form's "Forgot password?" button. On success a
 * toast says so and the screen closes; a failure shows the default error toast and keeps the form.
 */
package com.ixtalix.findnsave.activities;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.analytics.FSAnalytics;
import com.ixtalix.findnsave.api.FSAPIService;
import com.ixtalix.findnsave.api.FSRetrofitCallback;
import com.ixtalix.findnsave.api.services.FSUserService;
import com.ixtalix.findnsave.utils.FSStrings;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class FSForgotPasswordActivity extends FSBaseActivity {

    private TextInputLayout mInputLayoutEmail;
    private EditText mEmailField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fsforgot_password);

        setTitle(R.string.auth_forgot_password_title);

        mInputLayoutEmail = (TextInputLayout) findViewById(R.id.forgot_password_input_layout_email);
        mEmailField = (EditText) findViewById(R.id.forgot_password_email);

        // Go on the keyboard sends like the button.
        mEmailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    onClickSend();
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.forgot_password_send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSend();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        FSAnalytics.get(this).setCurrentScreen(this, getAppState());
    }

    @Override
    public String getAppState() {
        return "forgot password";
    }

    void onClickSend() {
        String email = mEmailField.getText().toString();

        if (!FSStrings.isEmailValid(email)) {
            mInputLayoutEmail.setError(getString(R.string.error_invalid_email));
            mEmailField.requestFocus();
            return;
        }
        mInputLayoutEmail.setError(null);
        mInputLayoutEmail.setErrorEnabled(false);

        FSAPIService.getInstance(this).getOAuthService(FSUserService.class)
                .forgotPasswordForEmail(email)
                .enqueue(new FSRetrofitCallback<ResponseBody>(this) {
                    @Override
                    public void success(ResponseBody responseBody, Response response) {
                        super.success(responseBody, response);
                        Toast.makeText(mContext, R.string.auth_forgot_password_sent,
                                Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
    }
}
