/*
 * Holds fixed screen-state labels as string constants, one per app screen or list, for use as
 * analytics values. Each value is lowercase words separated by single spaces, the same form
 * FSAnalyticsParams.put produces when it lowercases string values.
 */
package com.ixtalix.findnsave.analytics;

public final class FSAppStates {

    /**
     * The class only holds constants, so the private constructor prevents instances.
     */
    private FSAppStates() {}

    /**
     * Constants are kept in alphabetical order of their names; keep new entries in that order.
     */
    public static final String ACKNOWLEDGEMENT_DETAIL = "acknowledgement detail";
    public static final String ACKNOWLEDGEMENT_LIST = "acknowledgement list";
    public static final String CHANGE_PASSWORD = "change password";
    public static final String CIRCULAR_DETAIL = "circular detail";
    public static final String CIRCULAR_LIST = "circular list";
    public static final String CONTACT_PICKER = "contact picker";
    public static final String DEBUG_MENU = "debug menu";
    public static final String FAVORITE_RETAILER_LIST = "favorite retailer list";
    public static final String FEATURED_OFFER_LIST = "featured offer list";
    public static final String GEONOTIFICATION_OFFER_LIST = "geonotification offer list";
    public static final String HELP = "help";
    public static final String HISTORY_LIST = "history list";
    public static final String IMAGE_VIEWER = "image viewer";
    public static final String LOGIN = "login";
    public static final String MALL_DETAIL_OFFER_LIST = "mall detail offer list";
    public static final String MALL_DETAIL_STORE_LIST = "mall detail store list";
    public static final String MALL_LIST = "mall list";
    public static final String NOTIFICATION_SETTINGS = "notification settings";
    public static final String OFFER_DETAIL = "offer detail";
    public static final String PROFILE = "profile";
    public static final String RESET_PASSWORD = "reset password";
    public static final String SEARCH = "search";
    public static final String SHOPPING_LIST = "shopping list";
    public static final String SIGNUP = "signup";
    public static final String SPLASH = "splash";
    public static final String STORE_DETAIL = "store detail";
    public static final String STORE_LIST = "store list";
    public static final String TERMS_OF_SERVICE = "terms of service";
    public static final String TUTORIAL = "tutorial";
    public static final String WEBVIEW = "webview";

}
