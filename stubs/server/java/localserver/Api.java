// Part of the stand-in for the app's backend: OAuth 1.0a checks as the app signs (google-oauth-client does
// the HMAC-SHA1) and every endpoint the app's Retrofit services call.
package localserver;

import com.google.api.client.auth.oauth.OAuthHmacSigner;
import com.google.api.client.auth.oauth.OAuthParameters;
import com.google.api.client.http.GenericUrl;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import localserver.Accounts.Item;
import localserver.Accounts.Token;
import localserver.Accounts.User;
import localserver.LocalServer.Req;
import localserver.LocalServer.Resp;

final class Api {

    /**
     * Status of a refused email sign-in. FSLoginFragment shows its "wrong email or password" message only
     * for 401; FSAuthenticator first treats that 401 as a stale session (clears the signed-out session,
     * fetches a new request token, resends twice), then the third 401 reaches the screen.
     */
    static final int LOGIN_REFUSED = 401;

    private interface Handler {
        Resp handle(Req req, Token token, Matcher path) throws IOException;
    }

    /** Ends a handler with this answer. */
    private static final class Fail extends RuntimeException {
        final Resp resp;

        private static final long serialVersionUID = 1L;

        Fail(Resp resp) {
            super(null, null, false, false);
            this.resp = resp;
        }
    }

    final Catalog catalog;
    final Accounts accounts;
    private final List<Object[]> mRoutes = new ArrayList<>();

    Api(JsonObject data) {
        catalog = new Catalog(data);
        accounts = new Accounts(catalog);

        on("POST", "/api/v1/users/anonymous_join/", this::anonymousJoin);
        on("POST", "/api/v1/users/signup/", this::signup);
        on("POST", "/api/v1/users/login/", this::login);
        on("POST", "/api/v1/users/facebooklogin/", this::facebookLogin);
        on("POST", "/api/v1/users/link_facebook/", this::linkFacebook);
        on("GET", "/api/v1/users/logout/", this::logout);
        on("GET", "/api/v1/users/profile/", this::profile);
        on("POST", "/api/v1/users/update_profile/", this::updateProfile);
        on("POST", "/api/v1/users/update_password/", this::updatePassword);
        on("POST", "/api/v1/users/forgot_password/", this::forgotPassword);
        on("POST", "/api/v1/users/update_notification_settings/", this::updateNotificationSettings);
        on("GET", "/api/v1/users/me/retailers/", this::followedRetailers);
        on("POST", "/api/v1/users/me/retailers/(\\d+)/(follow|unfollow)/", this::follow);
        on("GET", "/api/v1/users/register_device/([^/]+)/", this::registerDevice);
        on("GET", "/api/v1/users/unregister_device/([^/]+)/", this::unregisterDevice);
        on("POST", "/api/v1/users/store_device_info/", this::storeDeviceInfo);
        on("POST", "/api/v1/users/register_branch_link/", this::registerBranchLink);
        on("POST", "/webview/accept-tnc/", this::acceptTerms);
        on("GET", "/api/v1/items/", this::listItems);
        on("POST", "/api/v1/items/", this::addItem);
        on("DELETE", "/api/v1/items/(\\d+)/", this::removeItem);
        on("GET", "/api/v1/versions/([^/]+)/", this::versions);
        on("GET", "/api/v1/markets/LatLon/", this::marketAt);
        on("GET", "/api/v1/markets/(\\d+)/retailers/", this::marketRetailers);
        on("GET", "/api/v1/retailers/(\\d+)/locationslatlon/", this::retailerLocations);
        on("GET", "/api/v1/lookups/GeoIP", this::geoIp);
        on("GET", "/api/v1/lookups/geopostalcode", this::geoPostalCode);
        on("GET", "/api/v1/locations/NearbyLocations/", this::nearbyStores);
        on("GET", "/api/v1/locations/(\\d+)/", this::store);
        on("GET", "/api/v1/locations/(\\d+)/offers/", this::storeOffers);
        on("GET", "/api/v1/shoppingcenters/latlon/", this::nearbyMalls);
        on("GET", "/api/v1/shoppingcenters/(\\d+)/offers/", this::mallOffers);
        on("GET", "/api/v1/shoppingcenters/(\\d+)/nearbylocations/", this::mallStores);
        on("GET", "/api/v1/offers/featurednearby/", this::featured);
        on("GET", "/api/v1/search/latlon/", this::search);
        on("GET", "/api/v1/offers/get_page_url/", this::offerPageUrl);
        on("GET", "/api/v1/offers/(\\d+)/details/", this::offerDetails);
        on("GET", "/api/v1/offers/(\\d+)/mlt/", this::similarInMarket);
        on("GET", "/api/v1/offers/(\\d+)/mltnearme/", this::similarNearby);
        on("GET", "/api/v1/circulars/nearby/", this::nearbyCirculars);
        on("GET", "/api/v1/circulars/AllTiles/", this::circularTiles);
        on("GET", "/api/v1/circulars/(\\d+)/page/", this::circularPage);
        on("GET", "/api/v1/notifications/geofence/", this::geofenceNotification);
    }

    private void on(String method, String path, Handler handler) {
        mRoutes.add(new Object[]{method, Pattern.compile(path), handler});
    }

    synchronized JsonObject records() {
        JsonObject j = new JsonObject();
        JsonObject info = new JsonObject();
        for (Map.Entry<String, JsonObject> e : accounts.deviceInfo.entrySet()) {
            info.add(e.getKey(), e.getValue().deepCopy());
        }
        JsonObject devices = new JsonObject();
        for (Map.Entry<String, JsonObject> e : accounts.devices.entrySet()) {
            devices.add(e.getKey(), e.getValue().deepCopy());
        }
        JsonArray terms = new JsonArray();
        for (String clientId : accounts.termsAccepted) {
            terms.add(clientId);
        }
        j.add("device_info", info);
        j.add("branch_links", Catalog.array(accounts.branchLinks).deepCopy());
        j.add("terms_accepted", terms);
        j.add("devices", devices);
        j.add("password_resets", Catalog.array(accounts.passwordResets).deepCopy());
        return j;
    }

    // ---- OAuth ----

    /** The oauth_* fields of an "Authorization: OAuth ..." header, or null. */
    static Map<String, String> oauthFields(String header) throws IOException {
        if (header == null || !header.regionMatches(true, 0, "OAuth ", 0, 6)) {
            return null;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        for (String part : header.substring(6).split(",")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                String value = part.substring(eq + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                fields.put(URLDecoder.decode(part.substring(0, eq).trim(), "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return fields;
    }

    /** Recomputes the signature over method, URL and parameters as google-oauth-client does on the app's side. */
    static boolean signatureMatches(String method, String url, Map<String, String> oauth, String consumerSecret, String tokenSecret) {
        String given = oauth.get("oauth_signature");
        if (given == null || !"HMAC-SHA1".equals(oauth.get("oauth_signature_method"))) {
            return false;
        }
        OAuthHmacSigner signer = new OAuthHmacSigner();
        signer.clientSharedSecret = consumerSecret;
        signer.tokenSharedSecret = tokenSecret;
        OAuthParameters params = new OAuthParameters();
        params.signer = signer;
        params.consumerKey = oauth.get("oauth_consumer_key");
        params.nonce = oauth.get("oauth_nonce");
        params.timestamp = oauth.get("oauth_timestamp");
        params.token = oauth.get("oauth_token");
        params.callback = oauth.get("oauth_callback");
        params.verifier = oauth.get("oauth_verifier");
        params.version = oauth.get("oauth_version");
        try {
            params.computeSignature(method, new GenericUrl(url));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
        return MessageDigest.isEqual(params.signature.getBytes(StandardCharsets.UTF_8), given.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * FSRequestSigningInterceptor signs a form POST with its fields folded into the query; FSAuthenticator's
     * resend after a 401 signs the bare URL. Either is what the app sends; a JSON body is never signed.
     */
    private static boolean signatureOk(Req req, Map<String, String> oauth, String consumerSecret, String tokenSecret) {
        String url = "http://" + req.host + req.rawPath;
        String bare = req.rawQuery == null || req.rawQuery.isEmpty() ? url : url + "?" + req.rawQuery;
        if (req.isForm() && !req.body.isEmpty()) {
            String folded = url + "?" + (req.rawQuery == null || req.rawQuery.isEmpty() ? "" : req.rawQuery + "&") + req.body;
            if (signatureMatches(req.method, folded, oauth, consumerSecret, tokenSecret)) {
                return true;
            }
        }
        return signatureMatches(req.method, bare, oauth, consumerSecret, tokenSecret);
    }

    /** GET /oauth/request_token/, signed with the consumer secret alone: answers a new request token. */
    Resp requestToken(Req req) throws IOException {
        Map<String, String> oauth = oauthFields(req.authorization);
        String consumerSecret = oauth == null ? null : catalog.consumerSecret(oauth.get("oauth_consumer_key"));
        if (consumerSecret == null || oauth.containsKey("oauth_token") || !signatureOk(req, oauth, consumerSecret, null)) {
            return Resp.error(401, "Bad OAuth consumer signature");
        }
        Token t;
        synchronized (this) {
            t = accounts.newToken(null);
        }
        return Resp.text(200, "application/x-www-form-urlencoded",
                "oauth_token=" + t.key + "&oauth_token_secret=" + t.secret + "&oauth_callback_confirmed=true");
    }

    /** Every API call: a valid token and signature, or 401; then the endpoint. */
    Resp signed(Req req) throws IOException {
        Map<String, String> oauth = oauthFields(req.authorization);
        String consumerSecret = oauth == null ? null : catalog.consumerSecret(oauth.get("oauth_consumer_key"));
        Token token;
        synchronized (this) {
            token = oauth == null ? null : accounts.tokens.get(oauth.get("oauth_token"));
        }
        if (consumerSecret == null || token == null) {
            return Resp.error(401, oauth == null ? "Missing OAuth signature" : "Unknown OAuth consumer or token");
        }
        if (!signatureOk(req, oauth, consumerSecret, token.secret)) {
            return Resp.error(401, "Bad OAuth signature");
        }
        boolean pathKnown = false;
        for (Object[] route : mRoutes) {
            Matcher m = ((Pattern) route[1]).matcher(req.path);
            if (m.matches()) {
                pathKnown = true;
                if (route[0].equals(req.method)) {
                    synchronized (this) {
                        try {
                            return ((Handler) route[2]).handle(req, token, m);
                        } catch (Fail f) {
                            return f.resp;
                        }
                    }
                }
            }
        }
        return pathKnown ? Resp.error(405, "Method not allowed") : Resp.error(404, "No such endpoint: " + req.path);
    }

    // ---- request helpers ----

    private static Fail fail(int status, String message) {
        return new Fail(Resp.error(status, message));
    }

    private User user(Token token) {
        User u = accounts.user(token);
        if (u == null) {
            throw fail(403, "Sign in required");
        }
        return u;
    }

    private static String required(Map<String, String> params, String key) {
        String v = params.get(key);
        if (v == null || v.trim().isEmpty()) {
            throw fail(400, "Missing " + key);
        }
        return v.trim();
    }

    private static double number(Map<String, String> params, String key) {
        try {
            return Double.parseDouble(required(params, key));
        } catch (NumberFormatException e) {
            throw fail(400, "Bad " + key);
        }
    }

    private static int integer(Map<String, String> params, String key, int fallback) {
        String v = params.get(key);
        try {
            return v == null || v.isEmpty() ? fallback : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw fail(400, "Bad " + key);
        }
    }

    private JsonObject jsonBody(Req req) {
        JsonObject json = req.json();
        if (json == null) {
            throw fail(400, "A JSON object body is required");
        }
        return json;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    /** Paged "metadata" + "results" (+ holiday) as FSOffer.FeaturedOfferResults reads it. */
    private Resp offerResults(Req req, List<JsonObject> all) {
        int offset = integer(req.query, "offset", 0);
        int limit = integer(req.query, "limit", catalog.pageLimit());
        JsonArray results = new JsonArray();
        for (JsonObject o : Catalog.page(all, offset, limit)) {
            results.add(catalog.offerJson(o));
        }
        JsonObject j = new JsonObject();
        j.add("holiday", null);
        j.add("metadata", Catalog.metadata(all.size(), offset, limit));
        j.add("results", results);
        return Resp.ok(j);
    }

    private static <T> T found(T item, String what) {
        if (item == null) {
            throw fail(404, "No such " + what);
        }
        return item;
    }

    // ---- users ----

    private Resp anonymousJoin(Req req, Token token, Matcher m) {
        String clientId = required(req.form, "clientid");
        User u = accounts.byClientId(clientId);
        boolean isNew = u == null;
        if (isNew) {
            u = accounts.newUser(1000098L);
            u.clientId = clientId;
        }
        return Resp.ok(accounts.userJson(u, accounts.newToken(u.id), isNew));
    }

    private Resp signup(Req req, Token token, Matcher m) {
        Map<String, String> f = req.form;
        JsonObject errors = new JsonObject();
        String email = f.get("email") == null ? "" : f.get("email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            errors.addProperty("email", "Enter a valid email address.");
        } else if (accounts.byEmail(email) != null) {
            errors.addProperty("email", "An account with this email address already exists.");
        }
        if (!Accounts.passwordValid(f.get("password"))) {
            errors.addProperty("password", "Use at least 6 characters with both letters and numbers.");
        }
        if (f.get("first_name") == null || f.get("first_name").trim().isEmpty()) {
            errors.addProperty("first_name", "Enter your first name.");
        }
        if (f.get("last_name") == null || f.get("last_name").trim().isEmpty()) {
            errors.addProperty("last_name", "Enter your first and last name.");
        }
        Long dob = null;
        if (f.get("dob") != null) {
            try {
                dob = Long.parseLong(f.get("dob").trim());
                if (dob * 1000 > System.currentTimeMillis()) {
                    errors.addProperty("dob", "Date of birth cannot be in the future.");
                }
            } catch (NumberFormatException e) {
                errors.addProperty("dob", "Enter a valid date of birth.");
            }
        }
        String gender = f.get("gender") == null ? null : Accounts.gender(f.get("gender"));
        if (f.get("gender") != null && gender == null) {
            errors.addProperty("gender", "Choose female, male or other.");
        }
        long marketId = integer(f, "market_id", 1000098);
        if (errors.size() > 0) {
            JsonObject body = new JsonObject();
            body.addProperty("error", errors.toString());
            return Resp.json(400, body);
        }
        User u = accounts.newUser(marketId);
        u.email = email;
        u.password = f.get("password");
        u.firstName = f.get("first_name").trim();
        u.lastName = f.get("last_name").trim();
        u.dob = dob;
        u.gender = gender;
        u.clientId = f.get("clientid");
        return Resp.ok(accounts.userJson(u, accounts.newToken(u.id), true));
    }

    private Resp login(Req req, Token token, Matcher m) {
        User u = accounts.byEmail(req.form.get("username"));
        if (u == null || u.password == null || !u.password.equals(req.form.get("password"))) {
            return Resp.error(LOGIN_REFUSED, "Wrong email or password");
        }
        return Resp.ok(accounts.userJson(u, accounts.newToken(u.id), false));
    }

    /** The Facebook token is taken as the sign-in service's word for who the user is. */
    private Resp facebookLogin(Req req, Token token, Matcher m) {
        Map<String, String> f = req.form;
        String fbToken = f.containsKey("facebook_access_token") ? required(f, "facebook_access_token") : required(f, "access_token");
        User u = accounts.byFacebook(fbToken);
        boolean isNew = false;
        if (u == null && f.get("email") != null) {
            u = accounts.byEmail(f.get("email"));
        }
        if (u == null) {
            isNew = true;
            u = accounts.newUser(integer(f, "market_id", 1000098));
            u.email = f.get("email");
            u.firstName = f.containsKey("first_name") ? f.get("first_name") : "";
            u.lastName = f.containsKey("last_name") ? f.get("last_name") : "";
            u.clientId = f.get("clientid");
        }
        u.facebookToken = fbToken;
        return Resp.ok(accounts.userJson(u, accounts.newToken(u.id), isNew));
    }

    private Resp linkFacebook(Req req, Token token, Matcher m) {
        User u = user(token);
        String fbToken = required(req.form, "facebook_access_token");
        User other = accounts.byFacebook(fbToken);
        if (other != null && other != u) {
            throw fail(400, "This Facebook account is linked to another user");
        }
        u.facebookToken = fbToken;
        JsonObject j = new JsonObject();
        j.addProperty("facebook_linked", true);
        return Resp.ok(j);
    }

    private Resp logout(Req req, Token token, Matcher m) {
        user(token);
        accounts.tokens.remove(token.key);
        return Resp.ok(ok());
    }

    private Resp profile(Req req, Token token, Matcher m) {
        return Resp.ok(accounts.profileJson(user(token)));
    }

    private Resp updateProfile(Req req, Token token, Matcher m) {
        User u = user(token);
        if (req.form.containsKey("dob")) {
            try {
                long dob = Long.parseLong(req.form.get("dob").trim());
                if (dob * 1000 > System.currentTimeMillis()) {
                    throw fail(400, "Date of birth cannot be in the future");
                }
                u.dob = dob;
            } catch (NumberFormatException e) {
                throw fail(400, "Bad dob");
            }
        }
        if (req.form.containsKey("gender")) {
            String gender = Accounts.gender(req.form.get("gender"));
            if (gender == null) {
                throw fail(400, "Gender must be female, male or other");
            }
            u.gender = gender;
        }
        return Resp.ok(accounts.profileJson(u));
    }

    /** A refusal is a 400 with plain text: FSChangePasswordFragment shows the body as is. */
    private Resp updatePassword(Req req, Token token, Matcher m) {
        User u = user(token);
        JsonObject body = jsonBody(req);
        String oldPassword = Catalog.str(body, "oldpassword");
        String newPassword = Catalog.str(body, "newpassword");
        if (u.password == null || !u.password.equals(oldPassword)) {
            return Resp.text(400, "text/plain", "Your current password is incorrect.");
        }
        if (!Accounts.passwordValid(newPassword)) {
            return Resp.text(400, "text/plain", "The new password needs at least 6 characters with both letters and numbers.");
        }
        u.password = newPassword;
        return Resp.ok(ok());
    }

    private Resp forgotPassword(Req req, Token token, Matcher m) {
        String email = required(req.form, "email");
        User u = accounts.byEmail(email);
        if (u == null || u.email == null) {
            throw fail(400, "No account uses this email address");
        }
        JsonObject reset = new JsonObject();
        reset.addProperty("user_id", u.id);
        reset.addProperty("email", u.email);
        reset.addProperty("requested", Catalog.now());
        // Only appends the request to passwordResets, which records() hands out; nothing is mailed
        // here, though the answer below tells the app that instructions were sent.
        accounts.passwordResets.add(reset);
        JsonObject j = ok();
        j.addProperty("message", "Password reset instructions were sent to " + u.email + ".");
        return Resp.ok(j);
    }

    /** Each element names a setting by id; a present mobile or email value replaces that channel's. */
    private Resp updateNotificationSettings(Req req, Token token, Matcher m) {
        User u = user(token);
        JsonElement settings = jsonBody(req).get("notification_settings");
        if (settings == null || !settings.isJsonArray()) {
            throw fail(400, "notification_settings must be an array");
        }
        for (JsonElement e : settings.getAsJsonArray()) {
            JsonObject change = e.getAsJsonObject();
            JsonObject setting = found(accounts.notificationSetting(u, change.get("id").getAsInt()), "notification setting");
            for (String channel : new String[]{"mobile", "email"}) {
                JsonElement value = change.get(channel);
                if (value != null && !value.isJsonNull()) {
                    if (setting.get(channel) == null || setting.get(channel).isJsonNull()) {
                        throw fail(400, "This setting has no " + channel + " channel");
                    }
                    setting.addProperty(channel, value.getAsBoolean());
                }
            }
        }
        JsonObject j = new JsonObject();
        j.add("notifications_preferences", u.notifications);
        return Resp.ok(j);
    }

    /** An object keyed by retailer id, as FSFavRetailerManager stores it. */
    private Resp followedRetailers(Req req, Token token, Matcher m) {
        User u = user(token);
        JsonObject j = new JsonObject();
        for (Map.Entry<Long, Boolean> e : u.follows.entrySet()) {
            JsonObject f = new JsonObject();
            f.addProperty("followed", e.getValue());
            f.addProperty("skipped", false);
            JsonObject store = null;
            for (JsonObject s : catalog.storesOf(e.getKey())) {
                if (store == null || Catalog.id(s, "mid") == u.marketId && Catalog.id(store, "mid") != u.marketId) {
                    store = s;
                }
            }
            f.add("follow_location_id", store == null ? null : Catalog.num(Catalog.id(store, "id")));
            j.add(String.valueOf(e.getKey()), f);
        }
        return Resp.ok(j);
    }

    private Resp follow(Req req, Token token, Matcher m) {
        User u = user(token);
        long retailerId = Long.parseLong(m.group(1));
        found(catalog.retailers.get(retailerId), "retailer");
        boolean follow = m.group(2).equals("follow");
        u.follows.put(retailerId, follow);
        JsonObject j = new JsonObject();
        j.addProperty("retailer_id", retailerId);
        j.addProperty("followed", follow);
        return Resp.ok(j);
    }

    /** Registers the push registration id; answers FSDeviceRegToken's token, kept across re-registration. */
    private Resp registerDevice(Req req, Token token, Matcher m) {
        String regId = m.group(1);
        JsonObject device = accounts.devices.get(regId);
        if (device == null) {
            device = new JsonObject();
            device.addProperty("token", accounts.random(12));
            accounts.devices.put(regId, device);
        }
        device.addProperty("regid", regId);
        device.addProperty("mid", (long) number(req.query, "mid"));
        device.addProperty("platform", req.query.get("platform"));
        device.addProperty("clientid", req.query.get("clientid"));
        device.addProperty("user_id", token.userId);
        JsonObject j = new JsonObject();
        j.add("token", device.get("token"));
        return Resp.ok(j);
    }

    private Resp unregisterDevice(Req req, Token token, Matcher m) {
        JsonObject device = found(accounts.devices.get(m.group(1)), "device registration");
        String deviceToken = req.query.get("token");
        if (deviceToken != null && !deviceToken.isEmpty() && !deviceToken.equals(Catalog.str(device, "token"))) {
            throw fail(400, "Device token does not match");
        }
        accounts.devices.remove(m.group(1));
        return Resp.ok(ok());
    }

    private Resp storeDeviceInfo(Req req, Token token, Matcher m) {
        String clientId = required(req.form, "clientid");
        JsonObject info = new JsonObject();
        for (Map.Entry<String, String> e : req.form.entrySet()) {
            info.addProperty(e.getKey(), e.getValue());
        }
        info.addProperty("received", Catalog.now());
        accounts.deviceInfo.put(clientId, info);
        return Resp.ok(ok());
    }

    private Resp registerBranchLink(Req req, Token token, Matcher m) {
        JsonObject body = jsonBody(req);
        body.addProperty("received", Catalog.now());
        accounts.branchLinks.add(body);
        return Resp.ok(ok());
    }

    private Resp acceptTerms(Req req, Token token, Matcher m) {
        accounts.termsAccepted.add(required(toMap(jsonBody(req)), "clientid"));
        return Resp.ok(ok());
    }

    private static Map<String, String> toMap(JsonObject o) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                map.put(e.getKey(), e.getValue().getAsString());
            }
        }
        return map;
    }

    // ---- shopping list ----

    private Resp listItems(Req req, Token token, Matcher m) {
        User u = user(token);
        int offset = integer(req.query, "offset", 0);
        int limit = integer(req.query, "limit", 20);
        JsonArray objects = new JsonArray();
        for (Item i : Catalog.page(u.items, offset, limit)) {
            objects.add(accounts.itemJson(i));
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("limit", limit);
        meta.addProperty("offset", offset);
        meta.addProperty("total_count", u.items.size());
        JsonObject j = new JsonObject();
        j.add("meta", meta);
        j.add("objects", objects);
        return Resp.ok(j);
    }

    private Resp addItem(Req req, Token token, Matcher m) {
        User u = user(token);
        long offerId = (long) number(req.form, "offerid");
        found(catalog.offers.get(offerId), "offer");
        long marketId = req.form.containsKey("mid") ? (long) number(req.form, "mid") : u.marketId;
        String tag = req.form.get("tag");
        List<String> tags = tag == null || tag.isEmpty() ? Collections.<String>emptyList() : Collections.singletonList(tag);
        return Resp.ok(accounts.itemJson(accounts.addItem(u, offerId, marketId, tags)));
    }

    private Resp removeItem(Req req, Token token, Matcher m) {
        User u = user(token);
        long id = Long.parseLong(m.group(1));
        for (Item i : u.items) {
            if (i.id == id) {
                u.items.remove(i);
                return Resp.ok(ok());
            }
        }
        throw fail(404, "No such list item");
    }

    // ---- versions, markets, lookups ----

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    /** FSVersion: update when older than the latest, forced when older than the minimum; terms until accepted. */
    private Resp versions(Req req, Token token, Matcher m) {
        JsonObject v = found(catalog.data.getAsJsonObject("versions").getAsJsonObject(m.group(1)), "scope");
        String version = required(req.query, "version");
        String latest = Catalog.str(v, "latest_version");
        JsonObject j = new JsonObject();
        j.addProperty("version", latest);
        j.addProperty("update", compareVersions(version, latest) < 0);
        j.addProperty("force", compareVersions(version, Catalog.str(v, "minimum_version")) < 0);
        j.addProperty("prompt", Catalog.str(v, "prompt"));
        j.addProperty("link", Catalog.str(v, "link"));
        j.addProperty("showTOS", v.get("require_tos_acceptance").getAsBoolean()
                && !accounts.termsAccepted.contains(req.query.get("clientid")));
        j.add("show_rating_ui", v.get("show_rating_ui"));
        if (v.has("interstitial")) {
            j.add("interstitial", v.get("interstitial"));
        }
        return Resp.ok(j);
    }

    private Resp marketAt(Req req, Token token, Matcher m) {
        double lat = number(req.query, "lat");
        double lon = number(req.query, "lon");
        List<JsonObject> markets = catalog.marketsAt(lat, lon);
        JsonArray results = new JsonArray();
        for (JsonObject market : markets) {
            JsonObject r = new JsonObject();
            r.add("mid", market.get("mid"));
            r.add("name", market.get("name"));
            r.addProperty("distance", Catalog.round2(Catalog.miles(market, lat, lon)));
            results.add(r);
        }
        JsonObject geo = new JsonObject();
        JsonObject postal = catalog.nearestPostal(markets, lat, lon);
        if (postal != null) {
            geo.add("postalcode", postal.get("postalcode"));
            geo.add("city", postal.get("city"));
            geo.add("st", postal.get("st"));
        } else {
            // Outside every market, as outside the US, the postal code comes back as an explicit null.
            geo.add("postalcode", JsonNull.INSTANCE);
        }
        JsonObject j = new JsonObject();
        j.add("results", results);
        j.add("geo", geo);
        return Resp.ok(j);
    }

    /** FSRetailer.RetailerResults: note its "metaData" key. */
    private Resp marketRetailers(Req req, Token token, Matcher m) {
        long mid = Long.parseLong(m.group(1));
        found(catalog.markets.get(mid), "market");
        JsonArray results = new JsonArray();
        List<JsonObject> retailers = catalog.retailersInMarket(mid, "alpha".equals(req.query.get("sort")));
        for (JsonObject r : retailers) {
            results.add(catalog.retailerJson(r));
        }
        JsonObject j = new JsonObject();
        j.add("results", results);
        j.add("metaData", Catalog.metadata(retailers.size(), 0, retailers.size()));
        return Resp.ok(j);
    }

    private Resp retailerLocations(Req req, Token token, Matcher m) {
        long retailerId = Long.parseLong(m.group(1));
        found(catalog.retailers.get(retailerId), "retailer");
        double lat = number(req.query, "lat");
        double lon = number(req.query, "lon");
        List<JsonObject> stores = catalog.storesOf(retailerId);
        // Only the retailer's stores within the nearby radius, as for the nearby stores.
        stores.removeIf(s -> Catalog.miles(s, lat, lon) > catalog.radius());
        stores.sort((a, b) -> Double.compare(Catalog.miles(a, lat, lon), Catalog.miles(b, lat, lon)));
        return storeResults(req, stores, lat, lon);
    }

    private Resp geoIp(Req req, Token token, Matcher m) {
        JsonObject postal = null;
        // The caller's location comes from the data file's geoip table, not from a GeoIP database:
        // the first entry whose prefix starts the remote address wins. No match leaves postal null
        // for Catalog.locationJson.
        for (JsonElement e : catalog.data.getAsJsonArray("geoip")) {
            if (req.remoteAddress.startsWith(e.getAsJsonObject().get("prefix").getAsString())) {
                postal = catalog.postalCodes.get(e.getAsJsonObject().get("postalcode").getAsString());
                break;
            }
        }
        return locationResults(Catalog.locationJson(postal, postal == null ? null : Catalog.str(postal, "postalcode"), "geoip"));
    }

    private Resp geoPostalCode(Req req, Token token, Matcher m) {
        String zip = required(req.query, "zip");
        return locationResults(Catalog.locationJson(catalog.postalCodes.get(zip), zip, "postalcode"));
    }

    private static Resp locationResults(JsonObject location) {
        JsonArray results = new JsonArray();
        results.add(location);
        JsonObject j = new JsonObject();
        j.add("results", results);
        return Resp.ok(j);
    }

    // ---- stores and malls ----

    /** FSStore.StoreMallResults: "metadata" and the stores as "results". */
    private Resp storeResults(Req req, List<JsonObject> stores, Double lat, Double lon) {
        int offset = integer(req.query, "offset", 0);
        int limit = integer(req.query, "limit", catalog.pageLimit());
        JsonArray results = new JsonArray();
        for (JsonObject s : Catalog.page(stores, offset, limit)) {
            results.add(catalog.storeJson(s, lat, lon));
        }
        JsonObject j = new JsonObject();
        j.add("metadata", Catalog.metadata(stores.size(), offset, limit));
        j.add("results", results);
        return Resp.ok(j);
    }

    /** FSStore.StoreResults: the stores as "locations", and for each retailer on the page its first offer as "results". */
    private Resp nearbyStores(Req req, Token token, Matcher m) {
        double lat = number(req.query, "lat");
        double lon = number(req.query, "lon");
        int offset = integer(req.query, "offset", 0);
        int limit = integer(req.query, "limit", catalog.pageLimit());
        List<JsonObject> near = catalog.storesNear(lat, lon);
        JsonArray locations = new JsonArray();
        JsonArray offers = new JsonArray();
        Set<Long> retailersDone = new HashSet<>();
        for (JsonObject s : Catalog.page(near, offset, limit)) {
            locations.add(catalog.storeJson(s, lat, lon));
            List<JsonObject> atStore = catalog.activeOffersAt(s);
            if (!atStore.isEmpty() && retailersDone.add(Catalog.id(s, "retailerid"))) {
                offers.add(catalog.offerJson(atStore.get(0)));
            }
        }
        JsonObject j = new JsonObject();
        j.add("metadata", Catalog.metadata(near.size(), offset, limit));
        j.add("locations", locations);
        j.add("results", offers);
        return Resp.ok(j);
    }

    private Resp store(Req req, Token token, Matcher m) {
        JsonObject s = found(catalog.stores.get(Long.parseLong(m.group(1))), "store");
        return storeResults(req, Collections.singletonList(s), null, null);
    }

    private Resp storeOffers(Req req, Token token, Matcher m) {
        JsonObject s = found(catalog.stores.get(Long.parseLong(m.group(1))), "store");
        String type = req.query.get("offertype");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : catalog.activeOffersAt(s)) {
            if (type == null || type.equals(Catalog.str(o, "offertype"))) {
                list.add(o);
            }
        }
        return offerResults(req, list);
    }

    private Resp nearbyMalls(Req req, Token token, Matcher m) {
        double lat = number(req.query, "lat");
        double lon = number(req.query, "lon");
        List<JsonObject> malls = new ArrayList<>();
        for (JsonObject mall : catalog.malls.values()) {
            if (Catalog.miles(mall, lat, lon) <= catalog.radius()) {
                malls.add(mall);
            }
        }
        malls.sort((a, b) -> Double.compare(Catalog.miles(a, lat, lon), Catalog.miles(b, lat, lon)));
        JsonArray results = new JsonArray();
        for (JsonObject mall : malls) {
            results.add(catalog.mallJson(mall, lat, lon));
        }
        JsonObject j = new JsonObject();
        j.add("results", results);
        return Resp.ok(j);
    }

    private Resp mallOffers(Req req, Token token, Matcher m) {
        JsonObject mall = found(catalog.malls.get(Long.parseLong(m.group(1))), "mall");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : catalog.mallStores(mall)) {
            for (JsonObject o : catalog.activeOffersAt(s)) {
                if (!list.contains(o)) {
                    list.add(o);
                }
            }
        }
        return offerResults(req, list);
    }

    private Resp mallStores(Req req, Token token, Matcher m) {
        JsonObject mall = found(catalog.malls.get(Long.parseLong(m.group(1))), "mall");
        return storeResults(req, catalog.mallStores(mall), null, null);
    }

    // ---- offers ----

    private Resp featured(Req req, Token token, Matcher m) {
        return offerResults(req, catalog.offersNear(number(req.query, "lat"), number(req.query, "lon"), o -> true));
    }

    private Resp search(Req req, Token token, Matcher m) {
        String query = req.query.get("s") == null ? "" : req.query.get("s");
        return offerResults(req, catalog.offersNear(number(req.query, "lat"), number(req.query, "lon"),
                o -> catalog.matches(o, query)));
    }

    private Resp offerPageUrl(Req req, Token token, Matcher m) {
        JsonObject o = found(catalog.offers.get((long) number(req.query, "offer_id")), "offer");
        JsonObject j = new JsonObject();
        j.addProperty("url", Catalog.offerPath(o));
        return Resp.ok(j);
    }

    private Resp offerDetails(Req req, Token token, Matcher m) {
        JsonObject o = found(catalog.offers.get(Long.parseLong(m.group(1))), "offer");
        return offerResults(req, Collections.singletonList(o));
    }

    /** Other offers sharing a category with the given one. */
    private List<JsonObject> similar(JsonObject offer, List<JsonObject> candidates) {
        Set<Long> categories = catalog.categoryIds(offer);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : candidates) {
            if (o != offer && !Collections.disjoint(categories, catalog.categoryIds(o))) {
                list.add(o);
            }
        }
        return list;
    }

    private Resp similarInMarket(Req req, Token token, Matcher m) {
        JsonObject offer = found(catalog.offers.get(Long.parseLong(m.group(1))), "offer");
        long mid = (long) number(req.query, "mid");
        List<JsonObject> inMarket = new ArrayList<>();
        for (JsonObject o : catalog.offers.values()) {
            boolean held = false;
            for (JsonObject s : catalog.storesOf(Catalog.id(o, "rid"))) {
                held |= Catalog.id(s, "mid") == mid && Catalog.holdsAt(o, s);
            }
            if (held && Catalog.active(o)) {
                inMarket.add(o);
            }
        }
        return offerResults(req, similar(offer, inMarket));
    }

    private Resp similarNearby(Req req, Token token, Matcher m) {
        JsonObject offer = found(catalog.offers.get(Long.parseLong(m.group(1))), "offer");
        return offerResults(req, similar(offer, catalog.offersNear(number(req.query, "lat"), number(req.query, "lon"), o -> true)));
    }

    // ---- weekly ads ----

    /** Circulars online now at a store within the radius, nearest first, each as a retailer with one tile. */
    private Resp nearbyCirculars(Req req, Token token, Matcher m) {
        double lat = number(req.query, "lat");
        double lon = number(req.query, "lon");
        List<Object[]> found = new ArrayList<>();
        for (JsonObject c : catalog.circulars.values()) {
            double d = catalog.nearestHolding(c, Catalog.id(c, "retailerid"), lat, lon);
            if (d >= 0 && Catalog.current(c, "onlinestartat", "onlineendat")) {
                found.add(new Object[]{d, c});
            }
        }
        found.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
        int offset = integer(req.query, "offset", 0);
        int limit = integer(req.query, "limit", catalog.pageLimit());
        JsonArray results = new JsonArray();
        for (Object[] a : Catalog.page(found, offset, limit)) {
            results.add(catalog.circularTile((JsonObject) a[1], null));
        }
        JsonObject j = new JsonObject();
        j.add("metadata", Catalog.metadata(found.size(), offset, limit));
        j.add("results", results);
        return Resp.ok(j);
    }

    /** One circular with all its pages; an unknown id or other version gives no results. */
    private Resp circularTiles(Req req, Token token, Matcher m) {
        JsonObject c = catalog.circulars.get((long) number(req.query, "circid"));
        String version = req.query.get("ver");
        JsonArray results = new JsonArray();
        if (c != null && (version == null || version.isEmpty() || version.equals(Catalog.str(c, "versionname")))) {
            results.add(catalog.circularTile(c, null));
        }
        JsonObject j = new JsonObject();
        j.add("metadata", Catalog.metadata(results.size(), 0, results.size()));
        j.add("results", results);
        return Resp.ok(j);
    }

    /** The app puts a page id in this path: answers that page's circular holding only that page, with hotspots and offers. */
    private Resp circularPage(Req req, Token token, Matcher m) {
        long pageId = Long.parseLong(m.group(1));
        JsonObject page = found(catalog.pages.get(pageId), "circular page");
        JsonArray results = new JsonArray();
        results.add(catalog.circularJson(catalog.pageCircular.get(pageId), page));
        JsonObject j = new JsonObject();
        j.add("metadata", Catalog.metadata(1, 0, 1));
        j.add("results", results);
        return Resp.ok(j);
    }

    /**
     * Notification data for a geofence at a store, in the form FSNotificationHelper reads: an "api" context
     * whose api_url is the store's offer list (paged by offset, as FSOffersResultActivity asks).
     */
    private Resp geofenceNotification(Req req, Token token, Matcher m) {
        JsonObject s = found(catalog.stores.get((long) number(req.query, "location_id")), "store");
        JsonObject r = catalog.retailers.get(Catalog.id(s, "retailerid"));
        int count = catalog.activeOffersAt(s).size();
        JsonObject context = new JsonObject();
        context.addProperty("type", "api");
        context.addProperty("result_type", "offers");
        context.addProperty("result_label", Catalog.str(r, "name") + " deals");
        context.addProperty("api_url", "/api/v1/locations/" + Catalog.id(s, "id") + "/offers/");
        JsonArray contexts = new JsonArray();
        contexts.add(context);
        JsonObject reporting = new JsonObject();
        reporting.addProperty("retailername", Catalog.str(r, "name"));
        reporting.addProperty("retailerid", Catalog.id(r, "id"));
        reporting.addProperty("location_id", Catalog.id(s, "id"));
        reporting.addProperty("fence_type", "store");
        reporting.addProperty("notification_type", "offers");
        JsonObject j = new JsonObject();
        j.addProperty("alert", count + " deals at " + Catalog.str(r, "name") + " nearby");
        j.add("context", contexts);
        j.add("reporting", reporting);
        return Resp.ok(j);
    }
}
