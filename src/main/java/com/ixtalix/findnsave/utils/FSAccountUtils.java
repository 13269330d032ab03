/*
 * Stores and clears the signed-in user's data in the default SharedPreferences. The whole FSUser
 * is kept as Gson JSON under one key and a bare user id under another; getUserId prefers the id
 * inside the stored FSUser, falls back to the bare id, and gives -1 when neither is stored.
 * cleanUpAfterLogout runs the full sign-out teardown: OAuth tokens, these keys, favourite
 * retailers, the shopping list, the Facebook session, Crashlytics identity and WebView cookies.
 */
package com.ixtalix.findnsave.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;

import com.crashlytics.android.Crashlytics;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixtalix.findnsave.api.FSOAuthClient;
import com.ixtalix.findnsave.api.FSUser;

public class FSAccountUtils {
    private static final String TAG = FSAccountUtils.class.getSimpleName();

    /**
     * Keys are the simple class name followed directly by the suffix, e.g.
     * "FSAccountUtilsuser_info", so renaming the class would leave saved data under the old keys.
     */
    public static final String PREF_KEY_USER_INFO = TAG + "user_info";
    public static final String PREF_KEY_USER_ID = TAG + "user_id";

    public static void saveUserInfo(Context context, FSUser userInfo) {
        Gson gson = new Gson();
        String userJson = gson.toJson(userInfo);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_KEY_USER_INFO, userJson);
        editor.apply();
    }

    public static void deleteUserInformation(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        try {
            // The apply in finally makes sure the editor's changes are committed.
            editor.remove(PREF_KEY_USER_INFO);
            editor.remove(PREF_KEY_USER_ID);
        } finally {
            editor.apply();
        }
    }

    public static FSUser getUser(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String userInfo = prefs.getString(PREF_KEY_USER_INFO, "");

        FSUser user = null;
        // A missing key reads as "" and returns null; malformed JSON is logged and also returns
        // null, so callers get null rather than an exception.
        if (!userInfo.isEmpty()) {
            try {
                user = new Gson().fromJson(userInfo, FSUser.class);
            } catch (JsonSyntaxException e) {
                FSLog.e(TAG, e);
            }
        }

        return user;
    }

    public static Long getUserId(Context context) {
        FSUser user = getUser(context);

        // For example, with no user JSON and no saved id, -1 comes back as the no-user value.
        Long userId = -1L;
        if (null != user) {
            userId = user.getUserId();
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            userId = prefs.getLong(PREF_KEY_USER_ID, userId);
        }

        return userId;
    }

    public static void saveUserId(Context context, Long userId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Unboxing means a null userId throws NullPointerException here.
        editor.putLong(PREF_KEY_USER_ID, userId);
        editor.apply();
    }

    public static void clearAllUserRelatedData(Context context) {
        // Remove the user information
        FSAccountUtils.deleteUserInformation(context);

        // Remove the favorites by instantiating the new FSFavRetailerManager and calling clear()
        // on the resulting object
        FSFavRetailerManager favRetailerPrefs = new FSFavRetailerManager(context);
        favRetailerPrefs.clear();

        // Shopping lists
        FSShoppingListHelper.clearShoppingList(context);
    }

    public static void cleanUpAfterLogout(Context context) {
        // Clear login session from the logout
        FSOAuthClient.getInstance(context).clearAccessTokens();

        // Clear all user related data
        FSAccountUtils.clearAllUserRelatedData(context);

        // Log out all FB users
        LoginManager.getInstance().logOut();

        Crashlytics.setUserName(null);
        Crashlytics.setUserEmail(null);

        // Clean Web-Cookies
        removeSessionCookies();
    }

    public static void removeSessionCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The null callback means the removal runs without this method waiting for or
            // reporting its result.
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            // Deprecated way to remove cookies
            CookieManager.getInstance().removeAllCookie();
        }
    }

}
