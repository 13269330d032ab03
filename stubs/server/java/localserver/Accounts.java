// Part of the stand-in for the app's backend: what changes while it runs (OAuth tokens, users with their
// passwords, profiles, followed retailers, notification settings and shopping lists, devices, terms acceptance).
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Accounts {

    /** A request token (no user) or a user's access token. */
    static final class Token {
        final String key;
        final String secret;
        /**
         * Null for a request token, which user(Token) then maps to no user.
         */
        final Long userId;

        Token(String key, String secret, Long userId) {
            this.key = key;
            this.secret = secret;
            this.userId = userId;
        }
    }

    static final class User {
        long id;
        String email;
        String password;
        /**
         * Users made by newUser keep these empty names until a caller sets them; seeded users take
         * whatever Catalog.str gives.
         */
        String firstName = "";
        String lastName = "";
        String gender;
        /**
         * Null when unknown; userJson and profileJson then leave dob out.
         */
        Long dob;
        long marketId;
        JsonElement photo;
        String facebookToken;
        /**
         * Only read by byClientId, which ignores it on users that have an email or a Facebook
         * token.
         */
        String clientId;
        /** Retailer id to followed (true) or unfollowed (false). */
        final Map<Long, Boolean> follows = new LinkedHashMap<>();
        /**
         * Each user holds a deep copy of the catalog's notification_settings, so changing one
         * user's settings leaves other users and the catalog as they were.
         */
        JsonArray notifications;
        final List<Item> items = new ArrayList<>();
    }

    static final class Item {
        long id;
        long offerId;
        long marketId;
        final List<String> tags = new ArrayList<>();
        String created;
        String modified;
    }

    private final SecureRandom mRandom = new SecureRandom();
    private final Catalog mCatalog;
    final Map<String, Token> tokens = new HashMap<>();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, JsonObject> devices = new HashMap<>();
    final Map<String, JsonObject> deviceInfo = new HashMap<>();
    final Set<String> termsAccepted = new HashSet<>();
    final List<JsonObject> branchLinks = new ArrayList<>();
    final List<JsonObject> passwordResets = new ArrayList<>();
    /**
     * Example: with seeded ids 100000 and 100005, the constructor leaves this at 100006.
     */
    private long mNextUserId = 100000;
    /**
     * One counter for all users, so row ids are unique across every shopping list.
     */
    private long mNextItemId = 1;

    Accounts(Catalog catalog) {
        mCatalog = catalog;
        for (JsonElement e : catalog.data.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("user_id").getAsLong();
            u.email = Catalog.str(o, "email");
            u.password = Catalog.str(o, "password");
            u.firstName = Catalog.str(o, "first_name");
            u.lastName = Catalog.str(o, "last_name");
            u.gender = Catalog.str(o, "gender");
            u.dob = o.has("dob") ? o.get("dob").getAsLong() : null;
            u.marketId = o.get("market_id").getAsLong();
            u.photo = o.get("photo");
            u.facebookToken = Catalog.str(o, "facebook_token");
            // Deep copy per user, for the same reason as in newUser.
            u.notifications = catalog.data.getAsJsonArray("notification_settings").deepCopy();
            for (JsonElement r : o.getAsJsonArray("followed_retailers")) {
                u.follows.put(r.getAsLong(), true);
            }
            for (JsonElement i : o.getAsJsonArray("shopping_list")) {
                JsonObject item = i.getAsJsonObject();
                List<String> tags = new ArrayList<>();
                for (JsonElement t : item.getAsJsonArray("tags")) {
                    tags.add(t.getAsString());
                }
                // Seeded rows go through addItem, so a repeated offerid merges into one row and
                // the user's market is stored with it.
                addItem(u, item.get("offerid").getAsLong(), u.marketId, tags);
            }
            users.put(u.id, u);
            // Keeps the next id above the highest seeded one, whatever order the users come in.
            mNextUserId = Math.max(mNextUserId, u.id + 1);
        }
    }

    /**
     * Each byte becomes two lowercase hex digits (negative bytes too, e.g. -1 gives ff), so 16
     * bytes give a 32-character string.
     */
    String random(int bytes) {
        byte[] b = new byte[bytes];
        mRandom.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /**
     * The key also indexes the tokens map, so a request can later be resolved from its key alone.
     */
    Token newToken(Long userId) {
        Token t = new Token(random(16), random(16), userId);
        tokens.put(t.key, t);
        return t;
    }

    User user(Token t) {
        // Null for a missing token, a request token, or a user id no longer in users.
        return t == null || t.userId == null ? null : users.get(t.userId);
    }

    User byEmail(String email) {
        for (User u : users.values()) {
            if (u.email != null && email != null && u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    User byFacebook(String token) {
        for (User u : users.values()) {
            // Written as token.equals so users with no Facebook token never match.
            if (token.equals(u.facebookToken)) {
                return u;
            }
        }
        return null;
    }

    User byClientId(String clientId) {
        for (User u : users.values()) {
            // Matches only anonymous users, those with neither an email nor a Facebook token.
            if (u.email == null && u.facebookToken == null && clientId.equals(u.clientId)) {
                return u;
            }
        }
        return null;
    }

    /**
     * The new user has no email, password or Facebook token until the caller fills them in.
     */
    User newUser(long marketId) {
        User u = new User();
        u.id = mNextUserId++;
        u.marketId = marketId;
        u.notifications = mCatalog.data.getAsJsonArray("notification_settings").deepCopy();
        users.put(u.id, u);
        return u;
    }

    /** Password rule of the sign-up screen: six or more characters with letters and digits. */
    static boolean passwordValid(String password) {
        // Example: abc123 passes, abcdef fails for lack of a digit, ab12 fails for being shorter
        // than six characters.
        return password != null && password.length() >= 6 && password.matches(".*[A-Za-z].*") && password.matches(".*[0-9].*");
    }

    /** The profile screen upper-cases the stored gender into FSGender, so it is kept as female, male or other. */
    static String gender(String value) {
        // Trimmed and lower-cased first, so " F " gives female; null, blank or any other value
        // gives null.
        String v = value == null ? "" : value.trim().toLowerCase(Locale.US);
        switch (v) {
            case "f": case "female": return "female";
            case "m": case "male": return "male";
            case "o": case "other": return "other";
            default: return null;
        }
    }

    /** FSUser: the sign-in answer carrying the access token. */
    JsonObject userJson(User u, Token t, boolean isNew) {
        JsonObject j = new JsonObject();
        j.addProperty("user_id", u.id);
        j.addProperty("market_id", u.marketId);
        // Set by the caller; nothing here checks whether the user was just created.
        j.addProperty("user_is_new", isNew);
        j.addProperty("oauth_token", t.key);
        j.addProperty("oauth_token_secret", t.secret);
        j.addProperty("first_name", u.firstName);
        j.addProperty("last_name", u.lastName);
        if (u.dob != null) {
            j.addProperty("dob", u.dob);
        }
        if (u.photo != null) {
            j.add("photo", u.photo);
        }
        j.addProperty("email", u.email);
        // The username field always repeats the email, null included.
        j.addProperty("username", u.email);
        j.addProperty("gender", u.gender);
        return j;
    }

    /** FSProfile. */
    JsonObject profileJson(User u) {
        JsonObject j = new JsonObject();
        j.addProperty("first_name", u.firstName);
        j.addProperty("last_name", u.lastName);
        j.addProperty("email", u.email);
        // True exactly when a Facebook token is stored for the user.
        j.addProperty("facebook_linked", u.facebookToken != null);
        j.add("notifications_preferences", u.notifications);
        j.addProperty("gender", u.gender);
        if (u.dob != null) {
            j.addProperty("dob", u.dob);
        }
        if (u.photo != null) {
            j.add("photo", u.photo);
        }
        return j;
    }

    /** The setting with this id in the user's notification preferences, or null. */
    JsonObject notificationSetting(User u, int id) {
        // Searches every category's settings array and returns the stored object itself, so
        // changing it changes the user's preferences in place.
        for (JsonElement category : u.notifications) {
            for (JsonElement s : category.getAsJsonObject().getAsJsonArray("settings")) {
                if (s.getAsJsonObject().get("id").getAsInt() == id) {
                    return s.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Adds the offer to the list, or returns the row already holding it with the tag added. */
    Item addItem(User u, long offerId, long marketId, List<String> tags) {
        Item item = null;
        // addItem never makes a second row for an offer, so at most one row matches.
        for (Item i : u.items) {
            if (i.offerId == offerId) {
                item = i;
            }
        }
        if (item == null) {
            item = new Item();
            item.id = mNextItemId++;
            item.offerId = offerId;
            item.marketId = marketId;
            // created is set once when the row is made, while modified below is refreshed on every
            // call, merges included.
            item.created = Catalog.now();
            u.items.add(item);
        }
        // Tags are merged in order without duplicates: a row tagged [a] given [a, b] ends up with
        // [a, b].
        for (String tag : tags) {
            if (!item.tags.contains(tag)) {
                item.tags.add(tag);
            }
        }
        item.modified = Catalog.now();
        return item;
    }

    /** A shopping-list row as FSShoppingListOffer reads it. */
    JsonObject itemJson(Item i) {
        // Joins the row with its offer, and the offer's rid with its retailer.
        JsonObject o = mCatalog.offers.get(i.offerId);
        JsonObject r = mCatalog.retailers.get(Catalog.id(o, "rid"));
        JsonObject j = new JsonObject();
        j.addProperty("resource_uri", "/api/v1/items/" + i.id + "/");
        // Ids go out as strings here, unlike retailerid below.
        j.addProperty("offerid", String.valueOf(i.offerId));
        j.addProperty("marketid", String.valueOf(i.marketId));
        j.addProperty("title", Catalog.str(o, "title"));
        j.addProperty("retailerid", Catalog.id(r, "id"));
        j.addProperty("retailername", Catalog.str(r, "name"));
        // Only the first brand name and the first category are sent.
        if (o.has("bname") && o.getAsJsonArray("bname").size() > 0) {
            j.addProperty("brandname", o.getAsJsonArray("bname").get(0).getAsString());
        }
        if (o.has("category") && o.getAsJsonArray("category").size() > 0) {
            JsonObject c = o.getAsJsonArray("category").get(0).getAsJsonObject();
            j.add("categoryid", c.get("id"));
            j.add("categoryname", c.get("name"));
        }
        // When Catalog.str gives null for displayprice, displaydiscount is sent in its place.
        j.addProperty("displayprice", Catalog.str(o, "displayprice") != null ? Catalog.str(o, "displayprice") : Catalog.str(o, "displaydiscount"));
        j.addProperty("displayregular", Catalog.str(o, "displayregular"));
        j.addProperty("price", Catalog.str(o, "price"));
        j.addProperty("regularprice", Catalog.str(o, "regularprice"));
        j.addProperty("expiration", Catalog.str(o, "enddate"));
        j.addProperty("imageurl", o.getAsJsonObject("image").get("url").getAsString());
        // Always false: rows carry no done state.
        j.addProperty("done", false);
        j.addProperty("created", i.created);
        j.addProperty("last_modified", i.modified);
        JsonArray tags = new JsonArray();
        for (String t : i.tags) {
            tags.add(t);
        }
        j.add("tags", tags);
        return j;
    }
}
