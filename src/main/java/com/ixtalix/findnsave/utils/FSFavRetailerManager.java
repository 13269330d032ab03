/*
 * Keeps followed-retailer records in a private preferences file of its own, one entry per
 * retailer, keyed by the retailer id as a string and holding the FSFavRetailer as Gson JSON.
 * fetchAndSaveFavRetailers downloads the full set and replaces the file's contents. save and
 * updateFollowedStatus change single entries, and the getters deserialize on every read. All
 * instances open the same file name, so what one writes another reads.
 */
package com.ixtalix.findnsave.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixtalix.findnsave.api.FSAPIService;
import com.ixtalix.findnsave.api.FSRetrofitCallback;
import com.ixtalix.findnsave.api.FSRetrofitError;
import com.ixtalix.findnsave.api.services.FSUserService;
import com.ixtalix.findnsave.models.FSFavRetailer;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import retrofit2.Response;

public final class FSFavRetailerManager {

    private static final String FS_FAV_RETAILERS_PREFS_NAME = FSFavRetailerManager.class.getName() + "_prefs_name";

    public static FSFavRetailerManager create(Context context) {
        return new FSFavRetailerManager(context);
    }

    private final SharedPreferences mSharedPreferences;

    public FSFavRetailerManager(Context context) {
        mSharedPreferences = context.getSharedPreferences(FS_FAV_RETAILERS_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void save(FSFavRetailer fsFavRetailer) {

        // Writing the same id again overwrites the earlier entry.
        String key = String.valueOf(fsFavRetailer.getRetailerId());
        String value = new Gson().toJson(fsFavRetailer);

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Expects an object that maps retailer ids to retailer objects; any value that is not an
     * object makes getAsJsonObject throw. All entries go through one editor, so they are applied
     * together.
     */
    public void saveAll(JsonElement jobject) {

        JsonObject subscriptions = jobject.getAsJsonObject();
        Set<Map.Entry<String,JsonElement>> set = subscriptions.entrySet();

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        for(Map.Entry<String, JsonElement> entry : set) {
            // getAsJsonObject returns the value itself, so the retailerId added here is part of
            // the string stored below.
            JsonObject jsonObject = entry.getValue().getAsJsonObject();
            jsonObject.addProperty("retailerId", entry.getKey());
            editor.putString(entry.getKey(), entry.getValue().toString());
        }

        editor.apply();

    }

    /**
     * Keeps the other fields of an existing entry and sets only the id and the followed flag. When
     * no entry exists, it starts from a new FSFavRetailer.
     */
    public void updateFollowedStatus(long retailerId, boolean isFollowed){

        String retId = String.valueOf(retailerId);
        String value = mSharedPreferences.getString(retId, null);

        FSFavRetailer favRetailer = new FSFavRetailer();
        Gson gson = new Gson();

        if (!TextUtils.isEmpty(value)) {

            favRetailer = gson.fromJson(value, FSFavRetailer.class);

        }

        favRetailer.setRetailerId(retailerId);
        favRetailer.setFollowed(isFollowed);

        save(favRetailer);
    }

    public FSFavRetailer get(long retailerId) {
        String key = String.valueOf(retailerId);
        return get(key);
    }

    public FSFavRetailer get(String key) {
        String value = mSharedPreferences.getString(key, null);
        // A missing or empty entry gives null.
        return !TextUtils.isEmpty(value) ? new Gson().fromJson(value, FSFavRetailer.class) : null;
    }

    public ArrayList<FSFavRetailer> getAll() {

        ArrayList<FSFavRetailer> favRetailers = new ArrayList<>();

        // Every key in the file is read, since the file holds nothing but retailer entries.
        for (String key : mSharedPreferences.getAll().keySet()) {
            favRetailers.add(get(key));
        }

        return favRetailers;
    }

    public void remove(long retailerId) {
        remove(String.valueOf(retailerId));
    }

    public void remove(String key) {
        mSharedPreferences.edit()
                .remove(key)
                .apply();
    }

    public void clear() {
        mSharedPreferences.edit()
                .clear()
                .apply();
    }

    /**
     * Deserializes every entry only to test whether any exist.
     */
    public boolean isEmpty() {
        return getAll().isEmpty();
    }

    public boolean isRetailerFavorite(long retailerId) {
        FSFavRetailer favRetailer = get(retailerId);
        // An entry that exists but is not followed gives false.
        return null != favRetailer && favRetailer.isFollowed();
    }

    public void fetchAndSaveFavRetailers(final Context context, @Nullable final FSRetrofitCallback<JsonElement> completionHandler) {

        FSUserService fsUserService = FSAPIService.getInstance(context).getOAuthService(FSUserService.class);
        fsUserService.favoriteRetailers().enqueue(new FSRetrofitCallback<JsonElement>(context) {
            @Override
            public void success(JsonElement jsonElement, Response response) {
                // A body that is not an object leaves the stored records unchanged. An object
                // replaces all of them, so retailers missing from it are dropped.
                if (jsonElement.isJsonObject()) {
                    FSFavRetailerManager.this.clear();
                    FSFavRetailerManager.this.saveAll(jsonElement);
                }

                // A handler, when given, takes over both outcomes; without one, the base
                // callback's default handling runs.
                if (completionHandler != null) {
                    completionHandler.success(jsonElement, response);
                } else {
                    super.success(jsonElement, response);
                }
            }

            @Override
            public void failure(FSRetrofitError fsRetrofitError) {
                if (completionHandler != null) {
                    completionHandler.failure(fsRetrofitError);
                } else {
                    super.failure(fsRetrofitError);
                }
            }
        });
    }
}
