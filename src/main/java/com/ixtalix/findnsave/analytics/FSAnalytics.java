/*
 * Wraps FirebaseAnalytics with checks that run before anything reaches it. User property names are
 * checked for validity and reserved status, and values are trimmed, lower-cased, and truncated to
 * a length limit. Events pass through name and reserved-name checks, including a fixed reserved
 * list, before logEvent is called. Any rejected name or empty value is logged and dropped rather
 * than thrown. Nested classes hold the event names, parameter keys, and parameter values used
 * across the app, along with each category's validator and length limits.
 */
package com.ixtalix.findnsave.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixtalix.findnsave.FSApplication;
import com.ixtalix.findnsave.api.FSUser;
import com.ixtalix.findnsave.models.FSOffer;
import com.ixtalix.findnsave.utils.FSLog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

public final class FSAnalytics {

    private static final String TAG = FSAnalytics.class.getSimpleName();

    /**
     * These are the string values that boolean user properties are converted to.
     */
    public static final String NO = "no";
    public static final String YES = "yes";

    /**
     * Set once in the constructor; every tracking and profile call goes through this instance.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    private FSAnalytics(@NonNull Context context) {
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Each call builds a new wrapper. The wrapper keeps no state of its own beyond the Firebase
     * instance.
     */
    public static FSAnalytics get(Context context) {
        return new FSAnalytics(context);
    }

    /**
     * Null or empty input gives null; otherwise the value is trimmed and lower-cased with the US
     * locale, so the result does not depend on the device locale. For example, "  Female " becomes
     * "female". A blank value such as "  " is not empty, so it comes back as "", which
     * setUserProperty then treats as empty.
     */
    static String normalizeValue(String value) {
        return TextUtils.isEmpty(value) ? null : value.trim().toLowerCase(Locale.US);
    }

    public void setCurrentScreen(Activity activity, String screenName) {
        // The third argument is the screen class override; passing null leaves Firebase to use the
        // activity's own class.
        mFirebaseAnalytics.setCurrentScreen(activity, screenName, null);
    }

    // region User Profile

    public void setUserProperty(String name, String value) {
        // The checks run in order: name validity, then reserved name, then value. A failure at any
        // step logs and returns without calling Firebase, so callers never see an exception here.
        if (!UserProperty.getValidator().isValidName(name)) {
            FSLog.e(TAG, "User property name \"%s\" invalid.", name);
        }
        else if (UserProperty.getValidator().isReservedName(name)) {
            FSLog.e(TAG, "User property name \"%s\" reserved.", name);
        }
        else {
            // Normalizing before the empty check means whitespace-only values are dropped as well.
            String normalizedValue = normalizeValue(value);
            if (TextUtils.isEmpty(normalizedValue)) {
                FSLog.w(TAG, "User property \"%s\" not set due to null or empty value.", name);
            }
            else {
                // For example, a 50-character value fails this check and is cut to its first 36
                // characters. Math.min keeps substring in range if the value is already no longer
                // than the limit.
                if (!UserProperty.getValidator().isValidValue(normalizedValue)) {
                    // The format indices reorder the arguments: %1$s is the name, %3$d is the
                    // limit, and %2$s is the untruncated value.
                    FSLog.w(TAG, "User property \"%1$s\" too long: value has been truncated to %3$d characters. Original value: \"%2$s\".",
                            name, normalizedValue, UserProperty.Validation.VALUE_MAX_LENGTH);
                    normalizedValue = normalizedValue.substring(0, Math.min(normalizedValue.length(), UserProperty.Validation.VALUE_MAX_LENGTH));
                }
                mFirebaseAnalytics.setUserProperty(name, normalizedValue);
            }
        }
    }

    public void setUserProperty(String name, boolean value) {
        // Booleans become "yes" or "no" and then go through the same validation path.
        setUserProperty(name, value ? YES : NO);
    }

    public void setUserProperty(String name, Long value) {
        // A null Long maps to a null string, which the String overload logs and skips.
        setUserProperty(name, value != null ? Long.toString(value) : null);
    }

    /**
     * Passes null straight to Firebase to clear the property, bypassing the validator and
     * normalization.
     */
    public void unsetUserProperty(String name) {
        mFirebaseAnalytics.setUserProperty(name, null);
    }

    /**
     * For a signed-in user, the Firebase user ID is the numeric user ID, and gender, age bucket,
     * and market ID go through the validated path. A null gender, or an age under 18 (which has no
     * bucket), leaves that property untouched and logs a warning. With no user, the ID falls back
     * to the device's ANDROID_ID.
     */
    public void setupUserProfile(FSUser user) {
        if (user != null) {
            mFirebaseAnalytics.setUserId(Long.toString(user.getUserId()));
            setUserProperty(FSAnalytics.UserProperty.GENDER, user.getGender());
            setUserProperty(FSAnalytics.UserProperty.AGE, FSAnalyticsHelper.getBucketedAge(user.getDateOfBirth()));
            setUserProperty(FSAnalytics.UserProperty.MARKET_ID, Long.toString(user.getMarketId()));
        }
        else {
            mFirebaseAnalytics.setUserId(FSAnalyticsHelper.getDeviceUniqueIdentifier(FSApplication.getApp()));
        }

        // These two properties are set in both branches with fixed values; nothing here reads the
        // actual permission state.
        setUserProperty(FSAnalytics.UserProperty.LOCATION_AUTH, "always");

        setUserProperty(FSAnalytics.UserProperty.NOTIFICATION_AUTH, true);
    }

    public void clearUserProfile() {
        // Resets the user ID to the device ID, as in the no-user case, and clears four properties.
        // MARKET_ID, POSTAL_CODE, LOCATION_AUTH, and NOTIFICATION_AUTH keep whatever values they
        // last had.
        mFirebaseAnalytics.setUserId(FSAnalyticsHelper.getDeviceUniqueIdentifier(FSApplication.getApp()));
        unsetUserProperty(UserProperty.AUTHENTICATION);
        unsetUserProperty(UserProperty.FACEBOOK_CONNECTED);
        unsetUserProperty(UserProperty.GENDER);
        unsetUserProperty(UserProperty.AGE);
    }

    /**
     * These are the user property names sent to Firebase, plus the shared validator and limits
     * used by setUserProperty.
     */
    public static final class UserProperty {

        public static final String AUTHENTICATION = "authentication";
        public static final String FACEBOOK_CONNECTED = "facebook_connected";
        public static final String GENDER = "profile_gender";
        public static final String AGE = "profile_age";
        public static final String POSTAL_CODE = "postal_code";
        public static final String LOCATION_AUTH = "location_auth";
        public static final String NOTIFICATION_AUTH = "notification_auth";
        public static final String MARKET_ID = "market_id";

        /**
         * Built with only name and value limits, unlike the Event validator, which also receives a
         * reserved-name list.
         */
        static final FSAnalyticsValidator validator = new FSAnalyticsValidator(Validation.NAME_MAX_LENGTH, Validation.VALUE_MAX_LENGTH);

        public static FSAnalyticsValidator getValidator() { return validator; }

        private UserProperty() {}

        public static class InvalidNameException extends RuntimeException {
            public InvalidNameException(String name) {
                // The message embeds NAME_MAX_LENGTH, so the stated limit follows the constant if
                // it changes.
                super(String.format(Locale.US, "Invalid user property name: \"%s\". " +
                        "User property names can be up to %d characters long, " +
                        "may only contain alphanumeric characters and underscores, " +
                        "and must start with an alphabetic character.",
                        name, Validation.NAME_MAX_LENGTH));
            }
        }

        public static class ReservedNameException extends RuntimeException {
            public ReservedNameException(String name) {
                super(String.format(Locale.US, "Reserved user property name: \"%s\". " +
                        "User property names may not start with \"firebase_\".",
                        name));
            }
        }

        public static class InvalidValueException extends RuntimeException {
            public InvalidValueException(String value) {
                super(String.format(Locale.US, "Invalid user property value: \"%s\". " +
                        "User property values can be up to %d characters long.",
                        value, Validation.VALUE_MAX_LENGTH));
            }
        }

        public static final class Validation {
            /**
             * Names may be up to 24 characters. VALUE_MAX_LENGTH also sets the truncation length
             * applied in setUserProperty.
             */
            public static final int NAME_MAX_LENGTH = 24;
            public static final int VALUE_MAX_LENGTH = 36;
        }

    }

    // endregion

    // region Event Tracking (Fire and Forget)

    public void trackEvent(@NonNull String event) {
        // Logs the event with no parameters.
        trackEvent(event, null);
    }

    public void trackEvent(@NonNull String event, @Nullable FSAnalyticsParams params) {
        // Uses the same order as user properties: an invalid name is reported first, then a
        // reserved name, and either case only logs.
        if (!Event.getValidator().isValidName(event)) {
            FSLog.e(TAG, "Event name \"%s\" invalid.", event);
        }
        else if (Event.getValidator().isReservedName(event)) {
            FSLog.e(TAG, "Event name \"%s\" reserved.", event);
        }
        else {
            // Null params pass a null bundle to logEvent.
            Bundle bundle = params == null ? null : params.getBundle();
            mFirebaseAnalytics.logEvent(event, bundle);
        }
    }

    public void trackAppOpen(FSAnalyticsParams params) {
        // This and the track* methods below each fix one Event name and forward their params
        // unchanged, so all of them go through the same name checks in trackEvent.
        trackEvent(Event.APP_OPEN, params);
    }

    public void trackSignup(FSAnalyticsParams params) {
        trackEvent(Event.SIGN_UP, params);
    }

    public void trackLogin(FSAnalyticsParams params) {
        trackEvent(Event.LOGIN, params);
    }

    public void trackLogout() {
        trackEvent(Event.LOGOUT);
    }

    public void trackChangePassword() {
        trackEvent(Event.CHANGE_PASSWORD);
    }

    public void trackProfileUpdate(FSAnalyticsParams params) {
        trackEvent(Event.PROFILE_UPDATE, params);
    }

    public void trackConnectFacebook() {
        trackEvent(Event.CONNECT_FACEBOOK);
    }

    public void trackCommunicationPreferenceChange() {
        trackEvent(Event.COMMUNICATION_PREFERENCE_CHANGE);
    }

    public void trackOnboardingBegin() { trackEvent(Event.TUTORIAL_BEGIN); }

    public void trackOnboardingProceed() { trackEvent(Event.TUTORIAL_PROCEED); }

    public void trackOnboardingSignup() {
        trackEvent(Event.TUTORIAL_SIGNUP);
    }

    public void trackOnboardingFavorites() {
        trackEvent(Event.TUTORIAL_FAVORITES);
    }

    public void trackOnboardingComplete() {
        trackEvent(Event.TUTORIAL_COMPLETE);
    }

    public void trackSelectContent(FSAnalyticsParams params) {
        trackEvent(Event.SELECT_CONTENT, params);
    }

    public void trackContentItemView(FSAnalyticsParams params) {
        trackEvent(Event.VIEW_ITEM, params);
    }

    public void trackContentItemListView(FSAnalyticsParams params) {
        trackEvent(Event.VIEW_ITEM_LIST, params);
    }

    public void trackOfferView(FSAnalyticsParams params) {
        trackEvent(Event.OFFER_VIEW, params);
    }

    public void trackCircularView(FSAnalyticsParams params) {
        trackEvent(Event.CIRCULAR_VIEW, params);
    }

    public void trackOfferAddToList(@NonNull FSOffer offer) {
        // The offer-based methods build their params through getOfferParams, so each of them sends
        // content type "offer" plus the offer's item and retailer fields.
        FSAnalyticsParams params = FSAnalyticsHelper.getOfferParams(offer);
        trackEvent(Event.SHOPPING_LIST_ADD, params);
    }

    public void trackOfferRemoveFromList(@NonNull FSOffer offer) {
        FSAnalyticsParams params = FSAnalyticsHelper.getOfferParams(offer);
        trackEvent(Event.SHOPPING_LIST_REMOVE, params);
    }

    public void trackOfferViewRetailerSite(@NonNull FSOffer offer) {
        FSAnalyticsParams params = FSAnalyticsHelper.getOfferParams(offer);
        trackEvent(Event.OFFER_VIEW_RETAILER_SITE, params);
    }

    public void trackOfferViewCoupon(@NonNull FSOffer offer) {
        FSAnalyticsParams params = FSAnalyticsHelper.getOfferParams(offer);
        trackEvent(Event.OFFER_VIEW_COUPON, params);
    }

    public void trackOfferViewImage(@NonNull FSOffer offer) {
        FSAnalyticsParams params = FSAnalyticsHelper.getOfferParams(offer);
        trackEvent(Event.OFFER_VIEW_IMAGE, params);
    }

    public void trackOfferViewStore(@NonNull FSOffer offer) {
        FSAnalyticsParams params = FSAnalyticsHelper.getOfferParams(offer);
        trackEvent(Event.OFFER_VIEW_STORE, params);
    }

    public void trackSimilarOfferSelected(FSAnalyticsParams params) {
        trackEvent(Event.OFFER_VIEW_SIMILAR, params);
    }

    public void trackRetailerFavoriteChange(boolean favorite, FSAnalyticsParams params) {
        // The flag picks which of two events is logged; the flag itself is not sent as a
        // parameter.
        if (favorite) {
            trackRetailerFavorite(params);
        }
        else {
            trackRetailerUnfavorite(params);
        }
    }

    public void trackRetailerFavorite(FSAnalyticsParams params) {
        trackEvent(Event.FAVORITE_RETAILER, params);
    }

    public void trackRetailerUnfavorite(FSAnalyticsParams params) {
        trackEvent(Event.UNFAVORITE_RETAILER, params);
    }

    public void trackStoreMap(FSAnalyticsParams params) {
        trackEvent(Event.MAP_STORE, params);
    }

    public void trackStoreCall(FSAnalyticsParams params) {
        trackEvent(Event.CALL_STORE, params);
    }

    public void trackSearch(FSAnalyticsParams params) {
        trackEvent(Event.SEARCH, params);
    }

    public void trackSearchResultsView(FSAnalyticsParams params) {
        trackEvent(Event.VIEW_SEARCH_RESULTS, params);
    }

    public void trackShare(FSAnalyticsParams params) {
        trackEvent(Event.SHARE, params);
    }

    public void trackShareSmsBegin(FSAnalyticsParams params) {
        trackEvent(Event.SHARE_SMS_BEGIN, params);
    }

    public void trackShareSmsComplete(FSAnalyticsParams params) {
        trackEvent(Event.SHARE_SMS_COMPLETE, params);
    }

    public void trackRatingView(FSAnalyticsParams params) {
        trackEvent(Event.RATING_VIEW, params);
    }

    public void trackRatingSubmit(FSAnalyticsParams params) {
        trackEvent(Event.RATING_SUBMIT, params);
    }

    public void trackRatingWriteReview(FSAnalyticsParams params) {
        trackEvent(Event.RATING_WRITE_REVIEW, params);
    }

    public void trackRatingFeedback(FSAnalyticsParams params) {
        trackEvent(Event.RATING_FEEDBACK, params);
    }

    public void trackGeoNotificationReceived(FSAnalyticsParams params) {
        trackEvent(Event.GEO_NOTIFICATION_RECEIVED, params);
    }

    public void trackGeoNotificationOpened(FSAnalyticsParams params) {
        trackEvent(Event.GEO_NOTIFICATION_OPENED, params);
    }

    /**
     * Event names that the track* methods send to logEvent.
     */
    public static final class Event {

        public static final String APP_OPEN = "app_open";

        public static final String SIGN_UP = "sign_up";
        public static final String LOGIN = "login";
        public static final String LOGOUT = "logout";
        public static final String CHANGE_PASSWORD = "change_password";
        public static final String PROFILE_UPDATE = "profile_update";
        public static final String CONNECT_FACEBOOK = "connect_facebook";
        public static final String COMMUNICATION_PREFERENCE_CHANGE = "communication_preference_change";

        public static final String TUTORIAL_BEGIN = "tutorial_begin";
        public static final String TUTORIAL_PROCEED = "tutorial_proceed";
        public static final String TUTORIAL_SIGNUP = "tutorial_signup";
        public static final String TUTORIAL_FAVORITES = "tutorial_favorites";
        public static final String TUTORIAL_COMPLETE = "tutorial_complete";

        public static final String SELECT_CONTENT = "select_content";
        public static final String VIEW_ITEM = "view_item";
        public static final String VIEW_ITEM_LIST = "view_item_list";

        public static final String OFFER_VIEW = "offer_view";
        public static final String CIRCULAR_VIEW = "circular_view";

        /**
         * The strings logged for shopping-list changes are the wishlist names, so anyone searching
         * logged events must look for these strings, not the constant names.
         */
        public static final String SHOPPING_LIST_ADD = "add_to_wishlist";
        public static final String SHOPPING_LIST_REMOVE = "remove_from_wishlist";
        public static final String OFFER_VIEW_RETAILER_SITE = "offer_view_retailer_site";
        public static final String OFFER_VIEW_COUPON = "offer_view_coupon";
        public static final String OFFER_VIEW_IMAGE = "offer_view_image";
        public static final String OFFER_VIEW_STORE = "offer_view_store";
        public static final String OFFER_VIEW_SIMILAR = "offer_view_similar";
        public static final String FAVORITE_RETAILER = "favorite_retailer";
        public static final String UNFAVORITE_RETAILER = "unfavorite_retailer";
        public static final String MAP_STORE = "map_store";
        public static final String CALL_STORE = "call_store";
        public static final String SEARCH = "search";
        public static final String VIEW_SEARCH_RESULTS = "view_search_results";
        public static final String SHARE = "share";
        public static final String SHARE_SMS_BEGIN = "share_sms_begin";
        public static final String SHARE_SMS_COMPLETE = "share_sms_complete";

        public static final String RATING_VIEW = "rating_view";
        public static final String RATING_SUBMIT = "rating_submit";
        public static final String RATING_WRITE_REVIEW = "rating_write_review";
        public static final String RATING_FEEDBACK = "rating_feedback";

        public static final String GEO_NOTIFICATION_RECEIVED = "geo_notification_received";
        public static final String GEO_NOTIFICATION_OPENED = "geo_notification_opened";

        /**
         * This is the only validator in this class that receives a reserved-name list.
         */
        static final FSAnalyticsValidator validator = new FSAnalyticsValidator(Validation.NAME_MAX_LENGTH, Validation.VALUE_MAX_LENGTH, Validation.reservedNames);

        public static FSAnalyticsValidator getValidator() { return validator; }

        private Event() {}

        public static class InvalidNameException extends RuntimeException {
            public InvalidNameException(String name) {
                super(String.format(Locale.US, "Invalid event name: \"%s\". " +
                                "Event names can be up to %d characters long, " +
                                "may only contain alphanumeric characters and underscores, " +
                                "and must start with an alphabetic character.",
                        name, Validation.NAME_MAX_LENGTH));
            }
        }

        public static class ReservedNameException extends RuntimeException {
            public ReservedNameException(String name) {
                super(String.format(Locale.US, "Reserved event name: \"%s\". " +
                                "Event names may not start with \"firebase_\" or appear on the reserved name list: %s",
                        name, getReservedNamesString()));
            }
            /**
             * HashSet iteration order is unspecified, so the reserved names appear in no fixed
             * order in the message.
             */
            static String getReservedNamesString() {
                return TextUtils.join(", ", Validation.reservedNames.toArray(new String[Validation.reservedNames.size()]));
            }
        }

        static final class Validation {
            /**
             * Event names may be up to 40 characters.
             */
            static final int NAME_MAX_LENGTH = 40;
            static final int VALUE_MAX_LENGTH = 0;
            /**
             * These exact names are handed to the Event validator as reserved.
             */
            static final HashSet<String> reservedNames = new HashSet<>(Arrays.asList(
                    "app_clear_data",
                    "app_uninstall",
                    "app_update",
                    "error",
                    "first_open",
                    "in_app_purchase",
                    "notification_dismiss",
                    "notification_foreground",
                    "notification_open",
                    "notification_receive",
                    "os_update",
                    "session_start",
                    "user_engagement")
            );
        }
    }

    // endregion

    // region Event Parameters/Properties

    public static final class Param {

        /**
         * Parameter keys placed into FSAnalyticsParams, for example by the FSAnalyticsHelper
         * builders.
         */
        public static final String CONTENT_TYPE = "content_type";

        public static final String ITEM_NAME = "item_name";
        public static final String ITEM_ID = "item_id";

        public static final String ITEM_CATEGORY = "item_category";

        public static final String ITEM_BRAND = "item_brand";

        public static final String END_DATE = "end_date";

        public static final String RETAILER_ID = "retailer_id";
        public static final String RETAILER_NAME = "retailer_name";
        public static final String STORE_ID = "store_id";
        public static final String OFFER_SOURCE = "offer_source";

        public static final String GEOFENCE_NOTIFICATION_TYPE = "geofence_notification_type";
        public static final String GEOFENCE_TYPE = "geofence_type";

        public static final String SOURCE = "source";

        public static final String SHARE_TYPE = "share_type";
        public static final String CONTACTS_SELECTED = "contacts_selected";

        public static final String SIGN_UP_METHOD = "sign_up_method";

        public static final String SEARCH_RESULTS_FOUND = "search_results_found";
        public static final String SEARCH_TERM = "search_term";

        public static final String PROFILE_FIELD = "profile_field";

        public static final String DAY_OF_WEEK = "day_of_week";
        public static final String HOUR_OF_DAY = "hour_of_day";

        public static final String ITEM_POSITION = "item_position";

        public static final String TRACK_NAME = "track_name";

        /**
         * Built with this class's 40-character name limit and 100-character value limit, with no
         * reserved list.
         */
        static final FSAnalyticsValidator validator = new FSAnalyticsValidator(Validation.NAME_MAX_LENGTH, Validation.VALUE_MAX_LENGTH);

        public static FSAnalyticsValidator getValidator() { return validator; }

        private Param() {}

        public static class InvalidNameException extends RuntimeException {
            public InvalidNameException(String name) {
                super(String.format(Locale.US, "Invalid param name: \"%s\". " +
                                "Param names can be up to %d characters long, " +
                                "may only contain alphanumeric characters and underscores, " +
                                "and must start with an alphabetic character.",
                        name, Validation.NAME_MAX_LENGTH));
            }
        }

        public static class ReservedNameException extends RuntimeException {
            public ReservedNameException(String name) {
                super(String.format(Locale.US, "Reserved param name: \"%s\". " +
                                "Param names may not start with \"firebase_\".",
                        name));
            }
        }

        public static class InvalidValueException extends RuntimeException {
            public InvalidValueException(String value) {
                super(String.format(Locale.US, "Invalid param value: \"%s\". " +
                                "Param values can be up to %d characters long.",
                        value, Validation.VALUE_MAX_LENGTH));
            }
        }

        public static final class Validation {
            /**
             * Param names may be up to 40 characters and values up to 100.
             */
            public static final int NAME_MAX_LENGTH = 40;
            public static final int VALUE_MAX_LENGTH = 100;
        }

    }

    // endregion

    // region Constants (Values for Parameters/Properties)

    public static final class ContentType {
        /**
         * Values for Param.CONTENT_TYPE; the FSAnalyticsHelper builders choose among these three.
         */
        public static final String OFFER = "offer";
        public static final String CIRCULAR = "circular";
        public static final String RETAILER = "retailer";

        private ContentType() {}
    }

    public static final class AppOpenType {
        /**
         * Values describing how the app was opened, for use with trackAppOpen params.
         */
        public static final String DIRECT = "direct";
        public static final String GEO_NOTIFICATION = "geo_notification";
        public static final String PUSH_NOTIFICATION = "push_notification";

        private AppOpenType() {}
    }

    public static final class ShareType {
        /**
         * Values for Param.SHARE_TYPE.
         */
        public static final String SOCIAL = "social";
        public static final String SMS = "sms";

        private ShareType() {}
    }

    // endregion

}
