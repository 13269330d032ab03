/*
 * Holds app-wide constants: activity request and result codes, format strings, a ten-minute
 * duration, SharedPreferences keys and Intent extra keys. Most keys are built by addPrefix, giving
 * "com.ixtalix.findnsave.FSConstants." plus a suffix, while two preference keys are spelled out
 * with a shorter prefix. Changing any key string makes values already saved or sent under the old
 * string unreachable.
 */
package com.ixtalix.findnsave.utils;

import android.support.annotation.NonNull;

public class FSConstants {
    /**
     * PREFIX is a compile-time constant and is inlined into addPrefix, so the prefixed fields
     * below get the full string regardless of field order.
     */
    private static final String PREFIX = "com.ixtalix.findnsave.FSConstants.";

    /**
     * Request codes must differ from each other so onActivityResult can tell which request
     * returned; the current set, 1000, 1001, 1003, 1006, 1008, 1009, 1010 and 9999, has no
     * repeats.
     */
    public static final int REQUEST_CODE_WEBVIEW = 1000;

    public static final int REQUEST_CODE_MMS_SHARE = 1003;

    public static final int REQUEST_CODE_LOGIN_FOR_FAV = 1006;
    public static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1008;
    public static final int REQUEST_CODE_TOS = 1009;
    public static final int REQUEST_CODE_NOTIFICATIONS = 1010;

    public static final int REQUEST_CODE_GENERIC = 9999;

    public static final int REQUEST_CODE_LOGIN = 1001;

    /**
     * Result codes start at 1000, well above RESULT_OK (-1) and RESULT_CANCELED (0), and arrive in
     * a separate onActivityResult argument from request codes, so sharing numbers with them does
     * not mix the two up.
     */
    public static final int RESULT_CODE_LOGIN_SKIP = 1000;
    public static final int RESULT_CODE_NO_BONUS_SHARE = 1001;
    public static final int RESULT_CODE_SUCCESS_SHARE = 1002;
    public static final int RESULT_CODE_CLOSE_ACTIVITY = 1003;
    public static final int RESULT_CODE_TOS_ACCEPTED = 1004;
    public static final int RESULT_CODE_TOS_NOT_ACCEPTED = 1005;

    /**
     * Each field is zero-padded to at least two digits: formatting 3, 7 and 95 gives "03/07/95",
     * while a four-digit 1995 prints in full.
     */
    public static final String DATE_OF_BIRTH_FORMAT = "%02d/%02d/%02d";
    /**
     * Format string for coordinate values with 6-decimal spots.
     */
    public static final String LOCATION_DECIMAL_PRECISION = "%.6f";

    /**
     * 10 * 60 * 1000 = 600,000 milliseconds; the product is computed in int and fits before
     * widening to long.
     */
    public static final long TEN_MINUTES = 10 * 60 * 1000;

    // Shared preferences
    public static final String PREF_KEY_NEW_INSTALL = "com.ixtalix.findnsave.new_install";
    /**
     * This key and the one above use a literal prefix that differs from PREFIX, so switching them
     * to addPrefix would change the stored key.
     */
    public static final String PREF_KEY_USER_AD_ID = "com.ixtalix.findnsave.user_ad_id";
    public static final String PREF_KEY_FIRST_LAUNCH = addPrefix("first_launch_version");
    public static final String PREF_KEY_APP_VERSION_CODE = addPrefix("app_version_code");
    public static final String PREF_KEY_FIRST_LAUNCH_BANNER = addPrefix("first_launch_featured_banner");
    public static final String PREF_KEY_SEEN_FAVS_IN_ONBOARDING = addPrefix("seen_faves_in_onboarding");
    public static final String PREF_KEY_FS_MARKET_ID = addPrefix("fs_market_id_key");
    public static final String PREF_KEY_LAST_LAUNCH_TO_FG_DATE = addPrefix("last_launch_to_foreground_date");
    public static final String PREF_KEY_DEBUG_HOST = addPrefix("debug_host");
    public static final String PREF_KEY_DEBUG_PORT = addPrefix("debug_port");
    public static final String PREF_KEY_DEBUG_USE_CUSTOM_HOST = addPrefix("use_custom_host");
    public static final String PREF_KEY_GCM_REG_ID = addPrefix("gcm_reg_id_key");
    public static final String PREF_KEY_DEVICE_TOKEN = addPrefix("device_token_key");
    public static final String PREF_KEY_LIMIT_AD_TRACKING = addPrefix("limit_ad_tracking");
    // Indicates whether or not we should display an app split message
    public static final String PREF_KEY_SHOW_CASHDASH_APP_SPLIT_MESSAGE = addPrefix("show_cashdash_app_split_message");

    // Bundle keys
    /**
     * GeoNotificationData JSON object
     */
    public static final String EXTRA_GEO_NOTIFICATION_DATA = addPrefix("extra_geo_notification_data");
    /**
     * Bundle of push notification data attached to the intent
     */
    public static final String EXTRA_PUSH_NOTIFICATION_DATA = addPrefix("extra_push_notification_data");
    public static final String EXTRA_TAB_POSITION = addPrefix("extra_tab_position");
    public static final String EXTRA_GRID_POSITION = addPrefix("extra_grid_position");
    public static final String EXTRA_PARENT_ACTIVITY_INTENT = addPrefix("extra_parent_activity_intent");
    public static final String EXTRA_ACTIVITY_TITLE = addPrefix("extra_activity_title");
    /**
     * String : Url of the profile image
     */
    public static final String EXTRA_PROFILE_IMAGE_URL = addPrefix("extra_profile_image_url");
    /**
     * String : Name of the profile
     */
    public static final String EXTRA_PROFILE_NAME = addPrefix("extra_profile_name");
    /**
     * String : Email of the profile
     */
    public static final String EXTRA_PROFILE_EMAIL = addPrefix("extra_profile_email");
    /**
     * FSProfile
     */
    public static final String EXTRA_FSPROFILE = addPrefix("extra_fsprofile");
    public static final String EXTRA_FSOFFER = addPrefix("extra_fsoffer");
    public static final String EXTRA_IMAGE_URL = addPrefix("extra_image_url");
    public static final String EXTRA_BACKGROUND_COLOR = addPrefix("extra_background_color");
    public static final String EXTRA_APP_STATE = addPrefix("extra_app_state");
    /**
     * Web view
     */
    public static final String EXTRA_WEBVIEW_URL = addPrefix("extra_webview_url");
    public static final String EXTRA_TOS_SHOW_ACCEPT = addPrefix("extra_tos_show_accept");

    /**
     * Prefixes a key, for example "debug_port" becomes
     * "com.ixtalix.findnsave.FSConstants.debug_port".
     */
    private static String addPrefix(@NonNull String val) {
        return PREFIX + val;
    }
}
