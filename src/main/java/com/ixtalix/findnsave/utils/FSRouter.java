/*
 * Turns deep links into Intents that open the matching screen. Links arrive as app-link intents,
 * as rich-push JSON or as a Uri, and all of them end in getDeepLinkIntent. There, the lowercased
 * Uri host picks an FSDeepLinkType, and a per-type builder reads ids from path segments or query
 * parameters. A missing or unparsable id usually falls back to the main activity, either on a
 * matching tab or on its default tab. Most builders only build an Intent; the debug link also
 * writes a shared preference.
 */
package com.ixtalix.findnsave.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import bolts.AppLinks;

import com.ixtalix.findnsave.activities.FSAuthenticationActivity;
import com.ixtalix.findnsave.activities.FSCircularActivity;
import com.ixtalix.findnsave.activities.FSContactPickerActivity;
import com.ixtalix.findnsave.activities.FSDebugOptionsActivity;
import com.ixtalix.findnsave.activities.FSFavoriteActivity;
import com.ixtalix.findnsave.activities.FSMainActivity;
import com.ixtalix.findnsave.activities.FSMallActivity;
import com.ixtalix.findnsave.activities.FSNearbyMallsActivity;
import com.ixtalix.findnsave.activities.FSPDPActivity;
import com.ixtalix.findnsave.activities.FSStoreActivity;
import com.ixtalix.findnsave.activities.FSTermsOfService;
import com.ixtalix.findnsave.activities.FSWebviewActivity;

import java.util.List;

import org.json.JSONObject;

/**
 * This is the FindnSave deep linking router.  This class contains all the logic for
 * all of the deep linkes supported by the app.  There are factory methods to create
 * intents that handle the deep linking internally.
 */
public class FSRouter {
    private static final String TAG = FSRouter.class.getSimpleName();

    // This is the Context used to create Intents
    private final Context mContext;

    /**
     * Constructs a router with the provided context.
     * @param context used to create Intents
     */
    public FSRouter(Context context) {
        // Every Intent this router builds uses this context as its package context.
        mContext = context;
    }

    /**
     * Checks if the the provided Intent is an appLinksIntent.
     * @param intent the intent created by the system
     * @return boolean representing if the passed-in intent is an appLinksIntent.
     */
    public boolean isAppLinkIntent(Intent intent) {
        boolean result = false;

        // Only a target URL whose scheme is exactly "fns" counts. The comparison is
        // case-sensitive, and a null URL or a null scheme gives false.
        Uri targetUrl = AppLinks.getTargetUrl(intent);
        if (targetUrl != null) {
            String scheme = targetUrl.getScheme();
            if (scheme != null && scheme.equals("fns")) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Converts an appLinks intent into a normal deep link intent.
     * @param intent the intent created by the system
     * @return an intent that will open the deeplink if necessary.
     */
    public Intent getAppLinksIntent(Intent intent) {

        Uri targetUrl = AppLinks.getTargetUrl(intent);
        // No scheme check is done here; getDeepLinkIntent dispatches only on the host.
        return getDeepLinkIntent(targetUrl);
    }

    /**
     * Converts a notification richpush payload into the correct intent for deeplink.
     * @param deepLinkJSON JSON object containing data from richpush.
     * @return an intent that will open the deeplink if necessary.
     */
    public Intent getIntentFromNotificationData(JSONObject deepLinkJSON){
        Intent intent;
        // optString returns an empty string when "type" is absent, so a payload without a type
        // takes the default branch.
        String type = deepLinkJSON.optString("type");
        if(type.equals("deeplink")){
            // Derive a Uri from the link string
            Uri targetUrl = Uri.parse(deepLinkJSON.optString("deeplink"));
            // If "deeplink" is missing, the empty string parses to a Uri without a host, and
            // getDeepLinkIntent returns the default intent.
            intent = getDeepLinkIntent(targetUrl);

        } else {
            // default is to go to the main act
            intent = getDefaultIntent();
        }
        return intent;
    }

    /**
     * Converts a deep link URI into an Intent
     * @param uri The deepLink URI
     * @return an intent that will open the deeplink if necessary.
     */
    public Intent getDeepLinkIntent(Uri uri){

        Intent intentToOpen;

        // The default is set before the null checks, so a null Uri or a Uri without a host still
        // yields the main activity.
        intentToOpen = getDefaultIntent();

        if( uri != null && uri.getHost() != null ) {

            FSDeepLinkType deepLinkType;
            // The host is lowercased because getType compares against lowercase strings exactly;
            // for example, "WeeklyAds" becomes "weeklyads".
            String host = uri.getHost().toLowerCase();

            try {
                // getType throws for an unknown host. Mapping that case to DL_UNKNOWN sends it to
                // the default branch.
                deepLinkType = FSDeepLinkType.getType(host);
            } catch (IllegalArgumentException e) {
                FSLog.e(TAG, e, "Unsupported deeplink type: %s", host);
                deepLinkType = FSDeepLinkType.DL_UNKNOWN;
            }

            switch(deepLinkType) {
                // DL_CLOSE, DL_TERMS_CONFIRM and DL_UNKNOWN have no case of their own, so they
                // also land here and open the main activity.
                case DL_BRANDS:
                default:
                    intentToOpen = getDefaultIntent();
                    break;

                case DL_DEBUG:
                    intentToOpen = getDebugIntent();
                    break;

                case DL_FAVORITING:
                    intentToOpen = getFavoritingListIntent();
                    break;

                case DL_FEATURED:
                    intentToOpen = getMainActivityIntent(uri);
                    break;

                case DL_LOGIN:
                    intentToOpen = getLoginActivityIntent(uri);
                    break;

                case DL_MALLS:
                    intentToOpen = getMallsIntent(uri);
                    break;

                case DL_MMSSHARE:
                    intentToOpen = getMMSShareIntent(uri);
                    break;

                case DL_OFFER:
                case DL_OFFERS:
                    intentToOpen = getOfferIntent(uri);
                    break;

                case DL_RETAILERS:
                    intentToOpen = getRetailersIntent(uri);
                    break;

                case DL_STORES:
                    intentToOpen = getStoresIntent(uri);
                    break;

                case DL_SUPPORT:
                    intentToOpen = getSupportEmailIntent();
                    break;

                case DL_TERMS:
                    // A terms link shows the terms screen without the accept option.
                    intentToOpen = getTermsIntent(false);
                    break;

                case DL_WEBVIEW:
                    intentToOpen = getWebviewIntent(uri);
                    break;

                case DL_WEEKLYADS:
                    intentToOpen = getWeeklyAdsIntent(uri);
                    break;

            }
        }

        return intentToOpen;
    }

    private Intent getDefaultIntent() {

        // Unlike getMainActivityIntent, this sets no flags and no tab extra.
        Intent intentToOpen = new Intent(mContext, FSMainActivity.class);

        return intentToOpen;
    }

    private Intent getStoresIntent(Uri uri) {
        Intent intentToOpen;
        if (uri.getPathSegments().size() == 1) {
            String storeIDString = uri.getLastPathSegment();
            try {
                long storeId = Long.parseLong(storeIDString);
                intentToOpen = new Intent(mContext, FSStoreActivity.class);
                intentToOpen.putExtra(FSStoreActivity.STORE_ID_EXTRA, storeId);
            } catch (NumberFormatException e) {
                FSLog.e(TAG, e, "No store id specified, storeId=%s", storeIDString == null ? "empty" : storeIDString);
                intentToOpen = getMainActivityIntent(uri);
            }
        } else {
            intentToOpen = getMainActivityIntent(uri);
        }
        return intentToOpen;
    }

    private Intent getMainActivityIntent(Uri uri) {

        // Callers reach this only through getDeepLinkIntent, which has already checked that the
        // host is non-null.
        String host = uri.getHost().toLowerCase();

        Intent intentToOpen = new Intent(mContext, FSMainActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses an existing main activity and removes the activities
        // above it, instead of stacking a new copy.
        intentToOpen.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The host string selects the tab. For example, "weeklyads" gives WEEKLY_ADS and
        // "retailers" gives STORES.
        int position = getMainActivityTabPosition(host);

        intentToOpen.putExtra(FSConstants.EXTRA_TAB_POSITION, position);

        return intentToOpen;
    }

    private int getMainActivityTabPosition (String url) {
        int pos = FSMainActivity.TAB_POSITIONS.FEATURED.ordinal();
        // The checks use substring matching in order, and featured is tested first. Any host that
        // matches none of them keeps the FEATURED default.
        if (url.contains(FSDeepLinkType.DL_FEATURED.toString())) {
            pos = FSMainActivity.TAB_POSITIONS.FEATURED.ordinal();
        } else if (url.contains(FSDeepLinkType.DL_STORES.toString()) || url.contains(FSDeepLinkType.DL_RETAILERS.toString())){
            pos = FSMainActivity.TAB_POSITIONS.STORES.ordinal();
        } else if (url.contains(FSDeepLinkType.DL_WEEKLYADS.toString())) {
            pos = FSMainActivity.TAB_POSITIONS.WEEKLY_ADS.ordinal();
        }

        return pos;
    }

    private Intent getOfferIntent(Uri uri) {

        String offerID = uri.getLastPathSegment();
        String sid = uri.getQueryParameter("sid");

        Intent intentToOpen = new Intent(mContext, FSPDPActivity.class);
        try {
            // A missing last segment reaches Long.valueOf as null and also throws
            // NumberFormatException.
            intentToOpen.putExtra(FSPDPActivity.OFFER_ID_EXTRA, Long.valueOf(offerID));
            if (!TextUtils.isEmpty(sid)) {
                intentToOpen.putExtra(FSPDPActivity.STORE_ID_EXTRA, Long.valueOf(sid));
            }
        } catch (NumberFormatException e) {
            FSLog.e(TAG, e, "Bad offer link, offerId=%s, sid=%s", offerID == null ? "empty" : offerID, sid);
            // A bad sid discards the whole intent, even when the offer id parsed, and opens the
            // main activity.
            intentToOpen = getDefaultIntent();
        }

        return intentToOpen;
    }

    private Intent getDebugIntent() {
        // Opening the debug link permanently turns on the debug-options flag in the default shared
        // preferences. apply writes asynchronously before the screen is returned.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putBoolean(FSDebugOptionsActivity.EXTRA_DEBUG_OPTIONS_ON, true);
        editor.apply();

        return new Intent(mContext, FSDebugOptionsActivity.class);
    }

    private Intent getMMSShareIntent(Uri uri) {

        Intent intentToOpen = new Intent(mContext, FSContactPickerActivity.class);
        // The whole link is forwarded as the intent data, and nothing is parsed here.
        intentToOpen.setData(uri);

        return intentToOpen;
    }

    private Intent getRetailersIntent(Uri uri) {
        Intent intentToOpen;
        if (uri.getPathSegments().size() == 0) {
            intentToOpen = getMainActivityIntent(uri);
        } else {
            String retailerIdString = uri.getLastPathSegment();

            try {
                Long retailerId = Long.parseLong(retailerIdString);
                intentToOpen = new Intent(mContext, FSStoreActivity.class);
                // A retailer link opens the store screen keyed by retailer id rather than by store
                // id.
                intentToOpen.putExtra(FSStoreActivity.RETAILER_ID_EXTRA, retailerId);
            } catch (NumberFormatException e) {
                FSLog.e(TAG, e, "No retailer id specified, retailerId=%s", retailerIdString == null ? "empty" : retailerIdString);
                intentToOpen = getMainActivityIntent(uri);
            }
        }

        return intentToOpen;
    }

    private Intent getMallsIntent(Uri uri){
        Intent intentToOpen;

        if (uri.getPathSegments().size() == 0) {
            intentToOpen = new Intent(mContext, FSNearbyMallsActivity.class);
        } else {
            String mallIdString = uri.getLastPathSegment();
            try {
                Long mallId = Long.parseLong(mallIdString);
                intentToOpen = new Intent(mContext, FSMallActivity.class);
                intentToOpen.putExtra(FSMallActivity.MALL_ID_KEY, mallId);
            } catch (NumberFormatException e) {
                FSLog.e(TAG, e, "No mall id specified, mallId=%s", mallIdString == null ? "empty" : mallIdString);
                intentToOpen = getDefaultIntent();
            }
        }
        return intentToOpen;
    }

    public Intent getTermsIntent(boolean showAccept) {
        Intent intentToOpen = new Intent(mContext, FSTermsOfService.class);

        intentToOpen.putExtra(FSConstants.EXTRA_TOS_SHOW_ACCEPT, showAccept);

        return intentToOpen;
    }

    private Intent getWebviewIntent(Uri uri) {

        Intent intentToOpen;

        // Only "link" is required. "label" and "appstate" may be absent and then pass as null
        // extras.
        String url = uri.getQueryParameter("link");

        if( TextUtils.isEmpty(url) ) {
            intentToOpen = getDefaultIntent();
        } else {
            String title = uri.getQueryParameter("label");
            String appState = uri.getQueryParameter("appstate");
            intentToOpen = getDefaultWebviewIntent(url, title, appState);
        }
        return intentToOpen;
    }

    /**
     * Returns a default web view intent to open links in the webview
     * @param normalLink: the url to open
     * @param titleLink: the title of the page opened, typically the link name
     */
    public Intent getDefaultWebviewIntent(String normalLink, String titleLink) {
        // Keeps callers that have no app state working, by passing null for appState.
        return getDefaultWebviewIntent(normalLink, titleLink, null);
    }

    /**
     * Passing in appState documents where this link is triggered.
     * @param normalLink: url to open
     * @param titleLink: the title to appear on the webview
     * @param appState: the location in the app where the link is opened
     */
    public Intent getDefaultWebviewIntent(String normalLink, String titleLink, String appState) {
        Intent intentToOpen;
        // An empty or null URL falls back to the main activity, so callers always get a launchable
        // intent.
        if( TextUtils.isEmpty(normalLink) ) {
            intentToOpen = getDefaultIntent();
        } else {
            intentToOpen = new Intent(mContext, FSWebviewActivity.class);
            intentToOpen.putExtra(FSConstants.EXTRA_WEBVIEW_URL, normalLink);
            intentToOpen.putExtra(FSConstants.EXTRA_ACTIVITY_TITLE, titleLink);
            intentToOpen.putExtra(FSConstants.EXTRA_APP_STATE, appState);

        }
        return intentToOpen;
    }


    private Intent getLoginActivityIntent(Uri uri) {
        Intent intentToOpen;
        intentToOpen = new Intent(mContext, FSAuthenticationActivity.class);
        intentToOpen.setData(uri);

        return intentToOpen;
    }

    private Intent getFavoritingListIntent() {
        Intent intentToOpen;
        intentToOpen = new Intent(mContext, FSFavoriteActivity.class);

        return intentToOpen;
    }

    private Intent getSupportEmailIntent() {
        Intent intentToOpen;
        String[] emails = { "support@retail-app.example" };
        // ACTION_SEND with the message/rfc822 type narrows the choice to apps that handle email.
        // The chooser wraps it so the user picks one.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_EMAIL, emails);
        i.putExtra(Intent.EXTRA_SUBJECT, "Support Question");
        i.setType("message/rfc822");
        intentToOpen = Intent.createChooser(i, "Send email...");

        return intentToOpen;
    }

    public Intent getWeeklyAdsIntent(Uri uri) {

        Intent intentToOpen;
        String circularId = uri.getQueryParameter("cid");
        String version = uri.getQueryParameter("ver");

        // Fall back to the path segments when the query params are missing
        if (null == circularId || circularId.isEmpty() ||
                null == version || version.isEmpty()) {
            List<String> segments = uri.getPathSegments();
            // The path values replace both query values only when there are exactly two segments.
            // Otherwise whatever the query gave is kept.
            if (null != segments && segments.size() == 2) {

                // Grab the values
                circularId = segments.get(0);
                version = segments.get(1);

            }
        }

        Long circularIdLong;
        try {
            // A null or non-numeric id throws here and becomes 0L, which the check below rejects.
            circularIdLong = Long.valueOf(circularId);
        } catch (NumberFormatException e) {
            circularIdLong = 0L;
        }

        // Needs a positive id and a non-empty version. Otherwise the link opens the weekly ads
        // tab, because the host is "weeklyads".
        if (circularIdLong > 0L && null != version && !version.isEmpty()) {

            intentToOpen = new Intent(mContext, FSCircularActivity.class);
            intentToOpen.putExtra(FSCircularActivity.CIRCULAR_ID_EXTRA, circularIdLong);
            intentToOpen.putExtra(FSCircularActivity.CIRCULAR_VERSION_EXTRA, version);

            // The main screen's weekly ads tab is the parent for Up, not started from here.
            intentToOpen.putExtra(FSConstants.EXTRA_PARENT_ACTIVITY_INTENT, getMainActivityIntent(uri));

        } else {
            intentToOpen = getMainActivityIntent(uri);
        }

        return intentToOpen;
    }


    /**
     * When deep-linking into the app, this enum can be used to direct the user to a specific page.
     */
    public enum FSDeepLinkType {
        /**
         * Each string is matched against the lowercased link host, and toString returns it for the
         * substring tab checks.
         */
        DL_BRANDS("brands"),
        DL_CLOSE("close"),
        DL_DEBUG("debug"),
        DL_FAVORITING("favoriting"),
        DL_FEATURED("featured"),
        DL_LOGIN("login"),
        DL_MALLS("malls"),
        DL_MMSSHARE("mmsshare"),
        DL_OFFER("offer"),
        DL_OFFERS("offers"),
        DL_RETAILERS("retailers"),
        DL_STORES("stores"),
        DL_SUPPORT("supportemail"),
        DL_TERMS("terms"),
        DL_TERMS_CONFIRM("terms-confirm"),
        DL_WEBVIEW("webview"),
        DL_WEEKLYADS("weeklyads"),

        /**
         * The sentinel used when a host matches nothing. A literal host of "unknown" also maps to
         * it through getType.
         */
        DL_UNKNOWN("unknown");


        private final String mType;


        FSDeepLinkType(String type) {
            mType = type;
        }


        @Override
        public String toString() {
            return mType;
        }


        public static FSDeepLinkType getType(String typeValue) {
            for (FSDeepLinkType type : values()) {
                // A linear scan over all values, with exact, case-sensitive matching.
                if (type.mType.equals(typeValue)) {
                    return type;
                }
            }
            // Throws rather than returning null; getDeepLinkIntent catches this and uses
            // DL_UNKNOWN.
            throw new IllegalArgumentException(typeValue + " is not a valid FSDeepLinkType");
        }


        /**
         * This is an overload taking a String and does not replace equals(Object). It compares
         * only the type string.
         */
        public boolean equals(String typeValue) {
            return mType.equals(typeValue);
        }
    }
}
