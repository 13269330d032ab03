package com.ixtalix.findnsave.utils;

import android.content.Context;
import android.content.Intent;

import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.activities.FSMainActivity;
import com.ixtalix.findnsave.activities.FSMallActivity;
import com.ixtalix.findnsave.activities.FSNearbyMallsActivity;
import com.ixtalix.findnsave.activities.FSOffersResultActivity;
import com.ixtalix.findnsave.activities.FSPDPActivity;
import com.ixtalix.findnsave.activities.FSStoreActivity;
import com.ixtalix.findnsave.activities.FSWebviewActivity;
import com.ixtalix.findnsave.analytics.FSAnalytics;
import com.ixtalix.findnsave.analytics.FSAnalyticsParams;
import com.ixtalix.findnsave.api.FSAPIService;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Helper class to translate push/geo notification data to intents
 */
public class FSNotificationHelper {
    private static final String TAG = FSNotificationHelper.class.getSimpleName();

    /**
     * We'll just write this class as a static class.
     */
    private FSNotificationHelper() {}

    /**
     * Parse the notification data and generate an Intent to launch
     * @param json JSON data from the notification
     * @return the Intent to use to launch the activity based on the notification data
     */
    public static Intent parseNotificationData(Context appContext, String json) {
        FSLog.d(TAG, json);

        // The data contains an array of contexts that are used build the intent.
        // The first context that yields an Intent decides.

        JSONObject data;
        try {
            data = new JSONObject(json);
        } catch (JSONException e) {
            FSLog.e(TAG, e);
            return getDefaultIntent(appContext);
        }

        Intent intentToLaunch = null;
        JSONObject reporting = data.optJSONObject("reporting");

        String notificationType = data.optString(
                appContext.getResources().getString(R.string.notification_trigger_type));

        // Get the array of contexts from the notification data
        JSONArray contexts = data.optJSONArray("context");

        // If the notification uses the older style format - create a contexts JSONArray in place
        if (null == contexts) {
            contexts = new JSONArray();
            JSONObject context = data.optJSONObject("context");
            if (null != context) {
                contexts.put(context);
            }
        }

        // Walk the contexts and call the correct function to create the intent to launch.
        // Bail after we find one.
        for (int i=0; i<contexts.length(); i++) {
            JSONObject context = null;
            try {
                context = contexts.getJSONObject(i);
            } catch (JSONException e) {
                continue;
            }
            if ( null == context ) {
                continue;
            }

            if (context.has("type")) {
                String contextType = context.optString("type");

                switch (contextType) {
                    case "page":
                        // Create the intent
                        intentToLaunch = getIntentForPage(appContext, context);

                        break;
                    case "api":
                        // Create the intent
                        if (context.optString("result_type").equals("offers")) {
                            intentToLaunch = new Intent(appContext, FSOffersResultActivity.class);
                            intentToLaunch.putExtra(FSOffersResultActivity.EXTRA_RESULT_LABEL,
                                    context.optString("result_label"));
                            intentToLaunch.putExtra(FSOffersResultActivity.EXTRA_API_URL,
                                    context.optString("api_url"));
                        }
                        break;
                    case "webview":
                        // Create the intent
                        String webviewUrl = context.optString("webview_url");
                        String webviewLabel = context.optString("webview_label");

                        // Modify the URL to make it absolute if it isn't already
                        String updatedWebviewUrl = webviewUrl;
                        if (!webviewUrl.contains("http")) {
                            updatedWebviewUrl = FSAPIService.getInstance(appContext).getURL(webviewUrl);
                        }

                        // Create the proper intent for WebView
                        intentToLaunch = new Intent(appContext, FSWebviewActivity.class);
                        intentToLaunch.putExtra(FSConstants.EXTRA_WEBVIEW_URL, updatedWebviewUrl);
                        intentToLaunch.putExtra(FSConstants.EXTRA_ACTIVITY_TITLE, webviewLabel);
                        break;
                    default:
                        // unknown context type
                        break;
                }
                if (null != intentToLaunch) {
                    // we found something to launch, so we are done.
                    break;
                }
            }
        }

        // If we didn't find anything to launch, just default to something.
        if (null == intentToLaunch) {
            intentToLaunch = FSNotificationHelper.getDefaultIntent(appContext);
        }

        // now we can track analytics
        if (null != reporting) {
            // determine type
            if (notificationType.equals(appContext.getResources().getString(R.string.push_notification))) {
                // track this
                intentToLaunch.putExtra(
                        appContext.getResources().getString(R.string.notification_track),
                        reporting.optString("track"));
            } else if (notificationType.equals(appContext.getResources().getString(R.string.geofence_notification))) {
                // track as app open with source of geoloc notification
                trackAppOpenGeoNotification(reporting, appContext);
                trackGeoNotificationOpened(reporting, appContext);
            }
        } else {
            FSLog.e(TAG, "Failed to track reporting for Geofence Notification.");
        }

        intentToLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        return intentToLaunch;
    }

    /**
     * Default is to load the main menu
     */
    public static Intent getDefaultIntent(Context context) {

        Intent intentToOpen = new Intent(context, FSMainActivity.class);
        intentToOpen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        return intentToOpen;
    }

    /**
     * Top level function to build the actual intent to launch.
     */
    public static Intent getIntentForPage(Context context, JSONObject data) {

        String pageName = data.optString("page");

        Class actCls = getClassForIntent(pageName);
        // An unknown page yields no intent, so the next context or the default decides.
        Intent intent = null != actCls ? new Intent(context, actCls) : null;

        // Add the extra info, if the activity class has the data
        if (null != actCls) {
            if (actCls.equals(FSMainActivity.class)) {
                int pos = getMainActivityTabPosition(pageName);
                intent.putExtra(FSConstants.EXTRA_TAB_POSITION, pos);
            } else if (actCls.equals(FSMallActivity.class)) {
                long mallId = data.optLong("mallid");
                intent.putExtra(FSMallActivity.MALL_ID_KEY, mallId);
            } else if (actCls.equals(FSStoreActivity.class)) {
                long storeid = data.optLong("storeid");
                intent.putExtra(FSStoreActivity.STORE_ID_EXTRA, storeid);
            } else if (actCls.equals(FSPDPActivity.class)) {
                long offerId = data.optLong("offerid");
                intent.putExtra(FSPDPActivity.OFFER_ID_EXTRA, offerId);
            }
        }

        return intent;
    }

    /**
     * Get the class type for the activity to launch.  Returns null if unknown.
     */
    public static Class<?> getClassForIntent(String pageSecondPart) {
        Class<?> retCls = null;

        // Get the class for the Activity to launch
        switch (pageSecondPart) {
            case "featured":
            case "stores":
            case "weeklyads":
                retCls = FSMainActivity.class;
                break;
            case "mallstorewideoffers":
                retCls = FSMallActivity.class;
                break;
            case "store":
                retCls = FSStoreActivity.class;
                break;
            case "pdp":
                retCls = FSPDPActivity.class;
                break;
            case "malls":
                retCls = FSNearbyMallsActivity.class;
                break;
            default:
                break;
        }

         return retCls;
    }


    /**
     * Used to get the TAB_POSITION to display
     * @return an integer corrisponding to the TAB_POSITIONS enum
     */
    public static int getMainActivityTabPosition(String pageSecondPart) {
        int pos = FSMainActivity.TAB_POSITIONS.FEATURED.ordinal();

        // Determine the tab position
        switch (pageSecondPart) {
            case "featured":
                pos = FSMainActivity.TAB_POSITIONS.FEATURED.ordinal();
                break;
            case "stores":
                pos = FSMainActivity.TAB_POSITIONS.STORES.ordinal();
                break;
            case "weeklyads":
                pos = FSMainActivity.TAB_POSITIONS.WEEKLY_ADS.ordinal();
                break;
        }

        return pos;
    }

    private static FSAnalyticsParams getGeoNotificationParams(JSONObject reporting) {
        FSAnalyticsParams params = FSAnalyticsParams.create()
                .put(FSAnalytics.Param.RETAILER_NAME, reporting.optString("retailername"))
                .put(FSAnalytics.Param.GEOFENCE_TYPE, reporting.optString("fence_type"))
                .put(FSAnalytics.Param.GEOFENCE_NOTIFICATION_TYPE, reporting.optString("notification_type"));

        int storeId = reporting.optInt("location_id");
        if (storeId > 0) {
            params.put(FSAnalytics.Param.STORE_ID, storeId);
        }

        return params;
    }

    private static void trackAppOpenGeoNotification(JSONObject reporting, Context context) {

        FSAnalyticsParams params = getGeoNotificationParams(reporting)
                .put(FSAnalytics.Param.SOURCE, FSAnalytics.AppOpenType.GEO_NOTIFICATION);

        FSAnalytics.get(context).trackAppOpen(params);
    }

    private static void trackGeoNotificationOpened(JSONObject reporting, Context context) {

        // Properties common to geo notifications
        FSAnalyticsParams params = getGeoNotificationParams(reporting)
                .put(FSAnalytics.Param.DAY_OF_WEEK, FSDateUtils.getDayOfWeek())
                .put(FSAnalytics.Param.HOUR_OF_DAY, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));

        int retailerId = reporting.optInt("retailerid", 0);
        if (retailerId > 0) {
            params.put(FSAnalytics.Param.RETAILER_ID, retailerId);
        }

        FSAnalytics.get(context).trackGeoNotificationOpened(params);
    }
}
