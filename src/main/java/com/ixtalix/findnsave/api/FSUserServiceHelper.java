/*
 * Static helpers that gather device state and send user-related requests through the service
 * returned by getOAuthService. getDeviceStateParams builds a string map of client id, platform,
 * maker, model, OS release, location and Bluetooth state, and ad-tracking settings.
 * storeDeviceInfo adds an action to that map and enqueues the request. The other helpers page the
 * shopping list and post a small JSON acceptance body. Every call is enqueued asynchronously with
 * a default FSRetrofitCallback or an FSShoppingListCallback.
 */
package com.ixtalix.findnsave.api;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.ixtalix.findnsave.ads.FSAdUtils;
import com.ixtalix.findnsave.analytics.FSAnalyticsHelper;
import com.ixtalix.findnsave.api.callbacks.FSShoppingListCallback;
import com.ixtalix.findnsave.api.services.FSOfferService;
import com.ixtalix.findnsave.api.services.FSUserService;
import com.ixtalix.findnsave.utils.FSLocationServices;
import com.ixtalix.findnsave.utils.FSUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Callback;

public class FSUserServiceHelper {

    @NonNull
    public static Map<String, String> getDeviceStateParams(@NonNull Context context) {
        // The limit-ad-tracking boolean is turned into an integer here and later stored as its
        // string form, e.g. "1".
        int limitAdvertising = FSUtils.booleanToInteger(FSAdUtils.isLimitAdTrackingEnabled(context));
        // A fresh mutable map on each call, so callers such as storeDeviceInfo can add their own
        // keys to it.
        Map<String, String> params = new HashMap<>();
        params.put("clientid", FSAnalyticsHelper.getDeviceUniqueIdentifier(context));
        params.put("platform", FSAPIService.getInstance(context).getPlatform());
        params.put("make", Build.MANUFACTURER);
        params.put("model", Build.MODEL);
        params.put("OS_version", Build.VERSION.RELEASE);
        params.put("locationaccess", FSLocationServices.getInstance().getGpsState());
        params.put("bluetoothaccess", String.valueOf(FSUtils.booleanToInteger(FSUtils.isBluetoothEnabled())));
        params.put("limitadvertising", String.valueOf(limitAdvertising));
        String advertisingId = FSAdUtils.getAdvertisingId();
        // idfa is included only when an advertising id is available, so a null or empty id leaves
        // the key out instead of sending a blank value.
        if (!TextUtils.isEmpty(advertisingId)) {
            params.put("idfa", advertisingId);
        }
        return params;
    }


    /**
     * Store up-to-date device state.
     *
     * @param context Context
     * @param action  action to store
     */
    public static void storeDeviceInfo(Context context, String action) {
        // The default callback ignores success, logs failures and shows an error toast only when
        // the context is a FragmentActivity.
        FSRetrofitCallback<ResponseBody> cb = new FSRetrofitCallback<>(context);
        FSUserServiceHelper.storeDeviceInfo(context, action, cb);
    }


    public static void storeDeviceInfo(Context context, String action, @NonNull Callback<ResponseBody> cb) {

        Map<String, String> params = getDeviceStateParams(context);
        // The action is added on top of the freshly built device map before the request is sent.
        params.put("action", action);

        FSUserService userService = FSAPIService.getInstance(context).getOAuthService(FSUserService.class);
        userService.storeDeviceInfo(params).enqueue(cb);

    }


    /**
     * Update user's shopping list with latest offers from servers.
     *
     * @param context Context
     * @param offset  Page index (multiplied by limit)
     * @param limit   Page size
     */
    public static void fetchUserShoppingList(Context context, int offset, int limit) {
        // offset is a page index, so the second argument becomes an item offset, e.g. offset 2
        // with limit 20 requests items starting at 40.
        FSAPIService.getInstance(context)
                .getOAuthService(FSOfferService.class)
                .shoppingListOffers(limit, offset * limit)
                .enqueue(new FSShoppingListCallback(context));
    }


    public static void acceptTosAndPrivacy(@NonNull Context context) {
        FSAPIService fsapiService = FSAPIService.getInstance(context);
        FSUserService userService = fsapiService.getOAuthService(FSUserService.class);
        JsonObject body = new JsonObject();
        body.addProperty("clientid", FSAnalyticsHelper.getDeviceUniqueIdentifier(context));
        body.addProperty("platform", fsapiService.getPlatform());
        // The JSON object is serialized to a string holding the clientid and platform properties
        // and then wrapped as the typed request body.
        FSTypedJsonString typedBody = new FSTypedJsonString(body.toString());
        Callback<ResponseBody> callback = new FSRetrofitCallback<ResponseBody>(context);
        userService.acceptTosAndPrivacy(typedBody).enqueue(callback);
    }
}
