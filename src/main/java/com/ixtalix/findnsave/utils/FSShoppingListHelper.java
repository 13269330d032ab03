/*
 * Persists a shopping list of offers in a private SharedPreferences file, with one entry per offer
 * keyed by the decimal offer id and holding the offer as a JSON string. The writers (addAll, add)
 * serialize with Gson or take raw JSON, and the readers (get, getAll, getOfferResourceUri) parse
 * the entries back into FSShoppingListOffer. Every method reopens the same file through
 * getShoppingListSharedPreferences. Writes go through apply(), so they are visible in memory at
 * once and reach disk later. A later write under the same id replaces the earlier offer.
 */
package com.ixtalix.findnsave.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.ixtalix.findnsave.models.FSShoppingListOffer;

import java.util.ArrayList;
import java.util.Map;

public class FSShoppingListHelper {
    private static final String SHOPPING_LIST_PREFS_NAME = "com.ixtalix.findnsave.shopping_list_prefs_name";

    private FSShoppingListHelper() {
    }

    public static SharedPreferences getShoppingListSharedPreferences(Context context) {
        return context.getSharedPreferences(SHOPPING_LIST_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null or empty list is ignored. All offers go through one editor and one apply(), and if
     * the list holds the same id twice, the last offer's JSON is kept.
     */
    public static void addAll(Context context, ArrayList<FSShoppingListOffer> fsOffers) {
        if (fsOffers != null && fsOffers.size() > 0) {
            SharedPreferences prefs = getShoppingListSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            Gson gson = new Gson();

            for (FSShoppingListOffer offer : fsOffers) {
                String value = gson.toJson(offer);
                if (!TextUtils.isEmpty(value)) {
                    editor.putString(String.valueOf(offer.getOfferId()), value);
                }
            }
            editor.apply();
        }
    }

    /**
     * The JSON is stored as given, so get() can only parse it if it matches the Gson shape of
     * FSShoppingListOffer. The key comes from offerId, not from the object.
     */
    public static void add(Context context, long offerId, JsonObject offer) {
        String value = offer.toString();
        if (!TextUtils.isEmpty(value)) {
            SharedPreferences prefs = getShoppingListSharedPreferences(context);
            prefs.edit().putString(String.valueOf(offerId), value).apply();
        }
    }

    public static void remove(Context context, long offerId) {
        SharedPreferences prefs = getShoppingListSharedPreferences(context);
        prefs.edit().remove(String.valueOf(offerId)).apply();
    }

    public static FSShoppingListOffer get(Context context, long offerId) {
        FSShoppingListOffer offer = null;

        SharedPreferences prefs = getShoppingListSharedPreferences(context);

        // A missing id and a stored empty string both yield null.
        if (isOfferInList(context, offerId)) {
            String offerStr = prefs.getString(String.valueOf(offerId), null);
            if (!TextUtils.isEmpty(offerStr)) {
                Gson gson = new Gson();
                offer = gson.fromJson(offerStr, FSShoppingListOffer.class);
            }
        }
        return offer;
    }

    /**
     * Every stored value is cast to String, which holds because the writers here only put strings.
     * A malformed entry throws JsonSyntaxException out of the loop, so no partial list is
     * returned.
     */
    public static ArrayList<FSShoppingListOffer> getAll(Context context) throws JsonSyntaxException {
        Gson gson = new Gson();
        ArrayList<FSShoppingListOffer> offers = new ArrayList<FSShoppingListOffer>();
        SharedPreferences prefs = getShoppingListSharedPreferences(context);

        Map<String, ?> storedOffers = prefs.getAll();
        for (Object value : storedOffers.values()) {
            String strValue = (String) value;
            if (!TextUtils.isEmpty(strValue)) {
                FSShoppingListOffer offer = gson.fromJson(strValue, FSShoppingListOffer.class);
                offers.add(offer);
            }
        }
        return offers;
    }

    public static boolean isOfferInList(Context context, long offerId) {
        SharedPreferences prefs = getShoppingListSharedPreferences(context);
        return prefs.contains(String.valueOf(offerId));
    }

    public static String getOfferResourceUri(Context context, long offerId) {
        FSShoppingListOffer offer = get(context, offerId);
        return offer == null ? null : offer.getResourceUri();
    }

    public static void clearShoppingList(Context context) {
        SharedPreferences prefs = getShoppingListSharedPreferences(context);
        prefs.edit().clear().apply();
    }
}
