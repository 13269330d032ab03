package com.ixtalix.findnsave.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.ixtalix.findnsave.FSApplication;
import com.ixtalix.findnsave.analytics.FSAnalyticsHelper;
import com.ixtalix.findnsave.api.FSRetrofitCallback;
import com.ixtalix.findnsave.api.FSRetrofitError;
import com.ixtalix.findnsave.eventbus.FSRegisterBranchEvent;

import io.branch.referral.Branch;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Response;

public class FSBranchManager {

    /**
     * tag
     **/
    private static final String TAG = FSBranchManager.class.getSimpleName();
    /**
     * The key to retrieve clientid from params
     **/
    public static final String KEY_CLIENT_ID = "clientid";
    /**
     * The key to retrieve data from params
     **/
    public static final String KEY_DATA = "data";

    /**
     * Referring params saved when the app is launched
     **/
    private static JSONObject mRefferingParams;

    /**
     * Initialize Branch session
     *
     * @param callback branch initialize callback
     * @param data     data from deep link
     * @param activity current activity
     */
    public static void initialize(Branch.BranchReferralInitListener callback,
                                  Uri data,
                                  Activity activity) {
        Context context = FSApplication.getApp();

        String clientId = FSAnalyticsHelper.getDeviceUniqueIdentifier(context);

        Branch branch = Branch.getInstance();
        // The identity is set before initSession, so the session opens under the device
        // identifier.
        branch.setIdentity(clientId);
        branch.initSession(callback, data, activity);
    }

    /**
     * get referring param value with the given key and remove it from the saved params
     *
     * @param key the key for the param value
     * @return the param value, null if not found
     */
    public static String getReferringParam(String key) {
        String result = null;

        if (mRefferingParams != null) {
            // The null fallback makes a missing key return null instead of an empty string.
            result = mRefferingParams.optString(key, null);
            // Each param can be read once, because reading it also removes it from the saved
            // params.
            mRefferingParams.remove(key);
        }

        return result;
    }

    /**
     * @param refferingParams save the params when app is launched
     */
    public static void setRefferingParams(JSONObject refferingParams) {
        FSBranchManager.mRefferingParams = refferingParams;
    }

    public static class RegisterBranchLinkCallback extends FSRetrofitCallback<ResponseBody> {

        public RegisterBranchLinkCallback(@NonNull Context context) {
            super(context);
        }

        @Override
        public void success(ResponseBody responseBody, Response response) {
            super.success(responseBody, response);
            EventBus.getDefault().post(new FSRegisterBranchEvent(responseBody, response));
        }

        @Override
        public void failure(FSRetrofitError fsRetrofitError) {
            super.failure(fsRetrofitError);
            EventBus.getDefault().post(new FSRegisterBranchEvent(fsRetrofitError));
        }
    }
}
