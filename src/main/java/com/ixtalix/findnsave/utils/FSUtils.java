/*
 * A grab bag of static helpers: conversions between sp, dp and pixels; stream, JSON, Bundle and
 * query-string conversions; connectivity and process lookups; and getter/setter pairs over the
 * default SharedPreferences for launch flags, market id, app version code and debug host settings.
 * The preference helpers keep no state of their own. Each call reopens the default preferences,
 * and setters use apply(), so a getter sees a new value at once while the disk write happens
 * later. Getters supply defaults when a key was never written.
 */
package com.ixtalix.findnsave.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.ixtalix.findnsave.BuildConfig;
import com.ixtalix.findnsave.FSApplication;
import com.ixtalix.findnsave.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FSUtils {

    static String TAG = "FSUtils";

    public static int spToPixels(Context context, int sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (scaledDensity * sp);
    }

    public static String getAppName(Context appContext) {
        return appContext.getString(R.string.app_name);
    }

    public static String getCustomHost(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean useCustomHost = prefs.getBoolean(FSConstants.PREF_KEY_DEBUG_USE_CUSTOM_HOST, false);
        if (!useCustomHost) {
            return null;
        }
        String host = prefs.getString(FSConstants.PREF_KEY_DEBUG_HOST, "");
        String port = prefs.getString(FSConstants.PREF_KEY_DEBUG_PORT, "");

        // if any of the values is missing, return the default host
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(port)) {
            return context.getResources().getString(R.string.fns_host);
        }
        return String.format("http://%s:%s", host, port);
    }

    public static int dpToPixels(float dpValue, DisplayMetrics displayMetrics) {
        // applyDimension multiplies by density, and the int cast truncates the result: 3 dp at
        // density 1.5 gives 4.5, returned as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, displayMetrics);
    }

    public static float pxToDp(float px, DisplayMetrics displayMetrics) {
        return px / displayMetrics.density;
    }

    /**
     * Reads line by line and appends a newline after every line, including the last, so "a\nb"
     * comes back as "a\nb\n". An IOException is logged and whatever was read so far is returned,
     * and the stream is closed in every case.
     */
    public static String convertStreamToString(java.io.InputStream is) {

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            FSLog.e(TAG, e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    public static JSONObject convertStringToJSONObject(String strToConvert) throws JSONException {
        return new JSONObject(strToConvert);
    }

    /**
     * Returns null, not an empty map, when there are no query parameters. A name repeated in the
     * query maps to its first value.
     */
    public static Map<String, String> getQueryParams(String path) {
        Uri uri = Uri.parse(path);

        Set<String> parameterNames = uri.getQueryParameterNames();

        if (parameterNames != null && !parameterNames.isEmpty()) {
            Map<String, String> params = new HashMap<String, String>();

            for (String key : parameterNames) {
                params.put(key, uri.getQueryParameter(key));
            }
            return params;
        }

        return null;
    }

    /**
     * Uses the application context from FSApplication, so it needs no caller context. Having no
     * active network and having one that is not yet connected both count as unavailable.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) FSApplication.getApp().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = cm.getActiveNetworkInfo();

        return nInfo != null && nInfo.isConnected();
    }

    /**
     * Calendar.SATURDAY and Calendar.SUNDAY count as the weekend. weekDayOrWeekend maps this
     * result to the labels below.
     */
    public static boolean isWeekend(Calendar calendar) {
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        return dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY;
    }

    public static String weekDayOrWeekend(Calendar calendar) {
        if (isWeekend(calendar)) {
            return "Weekend";
        } else {
            return "Weekday";
        }
    }

    /**
     * Rounds minutes down to a half hour, with 30 itself counted in the first half: minutes 0 to
     * 30 give ":00" and 31 to 59 give ":30". HOUR runs from 0 to 11, so 3:45 PM gives "3:30PM" and
     * 12:10 PM gives "0:00PM".
     */
    public static String getTimeDayForTracking(Calendar calendar) {
        String hour = Integer.toString(calendar.get(Calendar.HOUR));
        String mins;
        int minute = calendar.get(Calendar.MINUTE);
        if (minute <= 30) {
            mins = "00";
        } else {
            mins = "30";
        }

        StringBuilder builder = new StringBuilder(hour);
        builder.append(":").append(mins);
        int amPm = calendar.get(Calendar.AM_PM);
        if (amPm == Calendar.AM) {
            builder.append("AM");
        } else {
            builder.append("PM");
        }
        return builder.toString();
    }

    /**
     * The fallback id is used whenever no market id has been stored.
     */
    public static long getCurrentMarketId(Context context) {
        //if we do not get the correct market id for some reason, use the default market
        long defaultMarketId = 1000098L;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getLong(FSConstants.PREF_KEY_FS_MARKET_ID, defaultMarketId);
    }

    /**
     * Reads true until setIsNewInstall stores false.
     */
    public static boolean isNewInstall(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(FSConstants.PREF_KEY_NEW_INSTALL, true);
    }

    public static void setIsNewInstall(Context context, boolean isNewInstall) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(FSConstants.PREF_KEY_NEW_INSTALL, isNewInstall);
        edit.apply();
    }

    public static boolean isFirstLaunchFeaturedBanner(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(FSConstants.PREF_KEY_FIRST_LAUNCH_BANNER, true);
    }

    public static void setFirstLaunchFeaturedBanner(Context context, boolean firstLaunch) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(FSConstants.PREF_KEY_FIRST_LAUNCH_BANNER, firstLaunch);
        edit.apply();
    }

    public static boolean isFirstLaunch(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(FSConstants.PREF_KEY_FIRST_LAUNCH, true);
    }

    /**
     * Writes the same flag that isFirstLaunch reads, even though the method names differ.
     */
    public static void setFirstLaunchVersion(Context context, boolean firstLaunch) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(FSConstants.PREF_KEY_FIRST_LAUNCH, firstLaunch);
        edit.apply();
    }

    public static void setAppVersionCode(Context context, int appVersionCode) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(FSConstants.PREF_KEY_APP_VERSION_CODE, appVersionCode);
        edit.apply();
    }

    public static int getAppVersionCode(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns the build's version code when none has been stored.
        return pref.getInt(FSConstants.PREF_KEY_APP_VERSION_CODE, BuildConfig.VERSION_CODE);
    }

    public static void setLastLaunchToForegroundDate(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putLong(FSConstants.PREF_KEY_LAST_LAUNCH_TO_FG_DATE, System.currentTimeMillis()).apply();
    }

    public static long getLastLaunchToForegroundDate(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to the current time, so before any set call the time elapsed since the last
        // foreground date reads as about zero.
        return pref.getLong(FSConstants.PREF_KEY_LAST_LAUNCH_TO_FG_DATE, System.currentTimeMillis());
    }

    public static boolean getShowCashDashAppSplitMessage(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(FSConstants.PREF_KEY_SHOW_CASHDASH_APP_SPLIT_MESSAGE, true);
    }

    public static void setShowCashDashAppSplitMessage(Context context, boolean show) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putBoolean(FSConstants.PREF_KEY_SHOW_CASHDASH_APP_SPLIT_MESSAGE, show).apply();
    }

    /**
     * Returns null for a null bundle. Each value goes in through JSONObject.put, which throws
     * JSONException for values it rejects, such as non-finite doubles.
     */
    @Nullable
    public static JSONObject convertBundleToJson(@Nullable Bundle bundle) throws JSONException {
        JSONObject json;
        if (bundle == null) {
            json = null;
        } else {
            json = new JSONObject();
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                json.put(key, bundle.get(key));
            }
        }
        return json;
    }

    /**
     * Mirrors convertBundleToJson: a null map gives a null bundle, and the bundle is presized to
     * the map's size.
     */
    public static Bundle convertStringMapToBundle(Map<String, String> map) {
        Bundle bundle;
        if (map == null) {
            bundle = null;
        } else {
            bundle = new Bundle(map.size());
            for (Map.Entry<String, String> entry : map.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }

    @Nullable
    public static ActivityManager.RunningAppProcessInfo getCurrentProcessInfo() {
        Context context = FSApplication.getApp();
        ActivityManager.RunningAppProcessInfo processInfo = null;

        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
                if (info.pid == pid) {
                    processInfo = info;
                    break;
                }
            }
        }
        return processInfo;
    }

    public static int booleanToInteger(boolean value) {
        return value ? 1 : 0;
    }

    public static boolean isBluetoothEnabled() {
        return false;
    }

    /**
     * Returns a Point object containing the width and height of the default display.
     * Point.x is the width. Point.y is the height.
     */
    public static Point getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Returns a if it is non-empty, else b if it is non-empty, else null, so an empty string is
     * never returned: ("", "") gives null.
     */
    public static String firstNonEmpty(String a, String b) {
        return TextUtils.isEmpty(a)
                ? (!TextUtils.isEmpty(b) ? b : null)
                : a;
    }

    /**
     * Applies the same rule to any number of arguments: the first non-null, non-empty item wins,
     * and if there is none the result is null.
     */
    public static String firstNonEmpty(String... items) {
        for (String item : items) {
            if (!TextUtils.isEmpty(item)) {
                return item;
            }
        }
        return null;
    }
}
