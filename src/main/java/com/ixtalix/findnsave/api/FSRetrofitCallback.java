package com.ixtalix.findnsave.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.utils.FSLog;
import com.ixtalix.findnsave.utils.FSUtils;

import java.io.IOException;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base callback: routes non-2xx responses and transport failures to failure(), and always calls
 * then() afterwards.
 */
public class FSRetrofitCallback<T> implements Callback<T> {

    protected boolean mEnableErrorToast = true;
    protected Context mContext;
    protected String mLogTag;


    /**
     * FSRetrofitCallback provides simplified access to Retrofit response data and a default means of handling
     * request errors.
     *
     * @param context Context (must be a FragmentActivity for toasts to show)
     * @param logTag  Tag subsequent log messages with this value
     */
    public FSRetrofitCallback(@NonNull Context context, @NonNull String logTag) {
        mContext = context;
        mLogTag = logTag;
    }

    /**
     * FSRetrofitCallback provides simplified access to Retrofit response data and a default means of handling
     * request errors.
     *
     * @param context           Context (must be a FragmentActivity for toasts to show)
     * @param logTag            Tag subsequent log messages with this value
     * @param enableErrorToasts Enable/disable the display of error toasts
     */
    public FSRetrofitCallback(@NonNull Context context, @NonNull String logTag, boolean enableErrorToasts) {
        mContext = context;
        mLogTag = logTag;
        mEnableErrorToast = enableErrorToasts;
    }

    /**
     * FSRetrofitCallback provides simplified access to Retrofit response data and a default means of handling
     * request errors.
     *
     * @param context Context (must be a FragmentActivity for toasts to show)
     */
    public FSRetrofitCallback(@NonNull Context context) {
        // Falls back to the context's class name as the log tag, or "[no context]" when context is
        // null.
        this(context, (context != null ? context.getClass().getSimpleName() : "[no context]"));
    }


    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            // Non-2xx responses are turned into an FSRetrofitError carrying the response, so
            // getErrorDescription can report the status code.
            if (response.isSuccessful()) {
                success(response.body(), response);
            } else {
                Exception ex = new Exception(String.format("HTTP %s %s", response.code(), response.message()));
                FSRetrofitError rfe = new FSRetrofitError(
                        String.format("Retrofit error response: %s", ex.getMessage()),
                        call.request().url().toString(),
                        response,
                        ex);
                failure(rfe);
            }
        } finally {
            // Runs after success or failure even if either throws, so cleanup overrides always
            // run.
            then();
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        try {
            FSRetrofitError rfe = new FSRetrofitError(
                    t.getMessage(),
                    call.request().url().toString(),
                    null,
                    t);
            failure(rfe);
        } finally {
            then();
        }
    }

    public void success(T response, Response rawResponse) {
        // override
    }

    public void failure(FSRetrofitError error) {
        FSLog.e(mLogTag, error, "Retrofit request failed for %s", error.getUrl());
        // Toasts only show for a FragmentActivity context and when enabled; logging always
        // happens.
        if (mEnableErrorToast && mContext instanceof FragmentActivity) {
            String toastMsg = getErrorDescription(error);
            if (toastMsg != null) {
                Toast.makeText(mContext, toastMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void then() {

    }

    public String getErrorDescription(FSRetrofitError error) {
        String description = mContext.getString(R.string.fs_retrofit_unexpected);
        Response response = error.getResponse();
        if (response != null) {
            description = getHttpErrorDescription(error, response.code());
        } else if (error.getCause() instanceof IOException) {
            if (FSUtils.isNetworkAvailable()) {
                description = mContext.getString(R.string.network_unreachable);
            } else {
                description = mContext.getString(R.string.network_failure);
            }
        }
        return description;
    }


    public String getHttpErrorDescription(FSRetrofitError error, int statusCode) {
        return String.format(Locale.US, "%s: %d",
                mContext.getString(R.string.fs_retrofit_server_failure),
                statusCode);
    }

}
