// Part of the stand-in for the app's backend: the read-only catalogue from data.json (markets, retailers,
// stores, malls, offers, weekly ads, pages) with the distance, paging and JSON shaping the app's models read.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URI;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;

final class Catalog {

    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    final JsonObject data;
    final Map<Long, JsonObject> markets = new LinkedHashMap<>();
    final Map<Long, JsonObject> retailers = new LinkedHashMap<>();
    final Map<Long, JsonObject> stores = new LinkedHashMap<>();
    final Map<Long, JsonObject> malls = new LinkedHashMap<>();
    final Map<Long, JsonObject> offers = new LinkedHashMap<>();
    final Map<Long, JsonObject> circulars = new LinkedHashMap<>();
    /** Page id to its page and to the circular holding it. */
    final Map<Long, JsonObject> pages = new HashMap<>();
    final Map<Long, JsonObject> pageCircular = new HashMap<>();
    /** Offer id to the circular page that shows it (through a hotspot). */
    final Map<Long, JsonObject> offerPage = new HashMap<>();
    /** Postal code to its entry, with "mid" added. */
    final Map<String, JsonObject> postalCodes = new LinkedHashMap<>();
    /** URL path of every image in the data to its natural width and height. */
    private final Map<String, int[]> mImageSizes = new HashMap<>();

    Catalog(JsonObject data) {
        this.data = data;
        index(markets, "markets", "mid");
        index(retailers, "retailers", "id");
        index(stores, "stores", "id");
        index(malls, "malls", "id");
        index(offers, "offers", "id");
        index(circulars, "circulars", "circularid");
        for (JsonObject market : markets.values()) {
            for (JsonElement e : market.getAsJsonArray("postal_codes")) {
                JsonObject postal = e.getAsJsonObject().deepCopy();
                postal.addProperty("mid", market.get("mid").getAsLong());
                postalCodes.put(postal.get("postalcode").getAsString(), postal);
            }
        }
        for (JsonObject circular : circulars.values()) {
            for (JsonElement e : circular.getAsJsonArray("pages")) {
                JsonObject page = e.getAsJsonObject();
                pages.put(page.get("pageid").getAsLong(), page);
                pageCircular.put(page.get("pageid").getAsLong(), circular);
                for (JsonElement h : page.getAsJsonArray("hotspots")) {
                    offerPage.put(h.getAsJsonObject().get("offerid").getAsLong(), page);
                }
            }
        }
        collectImages(data);
    }

    private void index(Map<Long, JsonObject> map, String key, String idKey) {
        for (JsonElement e : data.getAsJsonArray(key)) {
            map.put(e.getAsJsonObject().get(idKey).getAsLong(), e.getAsJsonObject());
        }
    }

    private void collectImages(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement child : e.getAsJsonArray()) {
                collectImages(child);
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("url") && o.has("width") && o.has("height")) {
                mImageSizes.put(URI.create(o.get("url").getAsString()).getPath(),
                        new int[]{o.get("width").getAsInt(), o.get("height").getAsInt()});
            }
            for (Map.Entry<String, JsonElement> entry : o.entrySet()) {
                collectImages(entry.getValue());
            }
        }
    }

    int[] imageSize(String path) {
        int[] size = mImageSizes.get(path);
        return size != null ? size : new int[]{400, 300};
    }

    String consumerSecret(String consumerKey) {
        JsonElement secret = consumerKey == null ? null : data.getAsJsonObject("consumers").get(consumerKey);
        return secret == null ? null : secret.getAsString();
    }

    int pageLimit() {
        return data.getAsJsonObject("settings").get("page_limit").getAsInt();
    }

    double radius() {
        return data.getAsJsonObject("settings").get("nearby_radius_miles").getAsDouble();
    }

    // ---- distance and time ----

    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double miles(JsonObject place, double lat, double lon) {
        return miles(lat, lon, place.get("lat").getAsDouble(), place.get("lon").getAsDouble());
    }

    static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    static long time(String date) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("Bad date in data file: " + date, e);
        }
    }

    static String now() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new java.util.Date());
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long id(JsonObject o, String key) {
        return o.get(key).getAsLong();
    }

    /** Between its start and end dates now. */
    static boolean current(JsonObject o, String start, String end) {
        long now = System.currentTimeMillis();
        return (!o.has(start) || time(o.get(start).getAsString()) <= now)
                && (!o.has(end) || time(o.get(end).getAsString()) >= now);
    }

    static boolean active(JsonObject offer) {
        return current(offer, "startdate", "enddate");
    }

    // ---- relations ----

    List<JsonObject> storesOf(long retailerId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : stores.values()) {
            if (id(s, "retailerid") == retailerId) {
                list.add(s);
            }
        }
        return list;
    }

    /** An offer or circular with a "stores" list holds at those stores only, otherwise at all of its retailer's. */
    static boolean holdsAt(JsonObject item, JsonObject store) {
        if (!item.has("stores")) {
            return true;
        }
        for (JsonElement e : item.getAsJsonArray("stores")) {
            if (e.getAsLong() == id(store, "id")) {
                return true;
            }
        }
        return false;
    }

    List<JsonObject> activeOffersAt(JsonObject store) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : offers.values()) {
            if (id(o, "rid") == id(store, "retailerid") && holdsAt(o, store) && active(o)) {
                list.add(o);
            }
        }
        return list;
    }

    /** The circular now online at the store, or null. */
    JsonObject currentCircularAt(JsonObject store) {
        for (JsonObject c : circulars.values()) {
            if (id(c, "retailerid") == id(store, "retailerid") && holdsAt(c, store)
                    && current(c, "onlinestartat", "onlineendat")) {
                return c;
            }
        }
        return null;
    }

    /** Distance in miles from the point to the nearest store where the item (offer or circular) holds, within the radius; -1 if none. */
    double nearestHolding(JsonObject item, long retailerId, double lat, double lon) {
        double best = -1;
        for (JsonObject s : storesOf(retailerId)) {
            double d = miles(s, lat, lon);
            if (d <= radius() && holdsAt(item, s) && (best < 0 || d < best)) {
                best = d;
            }
        }
        return best;
    }

    /** Active offers held at a store within the radius, nearest first (then by id). */
    List<JsonObject> offersNear(double lat, double lon, Predicate<JsonObject> filter) {
        List<Object[]> found = new ArrayList<>();
        for (JsonObject o : offers.values()) {
            if (!active(o) || !filter.test(o)) {
                continue;
            }
            double d = nearestHolding(o, id(o, "rid"), lat, lon);
            if (d >= 0) {
                found.add(new Object[]{d, o});
            }
        }
        found.sort(Comparator.comparingDouble((Object[] a) -> (Double) a[0])
                .thenComparingLong(a -> id((JsonObject) a[1], "id")));
        List<JsonObject> list = new ArrayList<>();
        for (Object[] a : found) {
            list.add((JsonObject) a[1]);
        }
        return list;
    }

    /** Stores within the radius, nearest first. */
    List<JsonObject> storesNear(double lat, double lon) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : stores.values()) {
            if (miles(s, lat, lon) <= radius()) {
                list.add(s);
            }
        }
        list.sort(Comparator.comparingDouble(s -> miles(s, lat, lon)));
        return list;
    }

    Set<Long> categoryIds(JsonObject offer) {
        Set<Long> ids = new TreeSet<>();
        if (offer.has("category")) {
            for (JsonElement c : offer.getAsJsonArray("category")) {
                ids.add(c.getAsJsonObject().get("id").getAsLong());
            }
        }
        return ids;
    }

    /** Every word of the query appears in the offer's title, description, retailer, brands or categories. */
    boolean matches(JsonObject offer, String query) {
        StringBuilder text = new StringBuilder();
        text.append(str(offer, "title")).append(' ').append(str(offer, "description")).append(' ')
                .append(str(retailers.get(id(offer, "rid")), "name"));
        for (String key : new String[]{"bname", "category"}) {
            if (offer.has(key)) {
                for (JsonElement e : offer.getAsJsonArray(key)) {
                    text.append(' ').append(e.isJsonObject() ? str(e.getAsJsonObject(), "name") : e.getAsString());
                }
            }
        }
        String haystack = text.toString().toLowerCase(Locale.US);
        for (String word : query.toLowerCase(Locale.US).trim().split("\\s+")) {
            if (!word.isEmpty() && !haystack.contains(word)) {
                return false;
            }
        }
        return true;
    }

    static <T> List<T> page(List<T> list, int offset, int limit) {
        int from = Math.min(Math.max(offset, 0), list.size());
        int to = Math.min(from + Math.max(limit, 0), list.size());
        return list.subList(from, to);
    }

    static JsonObject metadata(int available, int offset, int limit) {
        JsonObject m = new JsonObject();
        m.addProperty("available", available);
        m.addProperty("offset", offset);
        m.addProperty("limit", limit);
        return m;
    }

    // ---- JSON the app's models read ----

    JsonObject retailerJson(JsonObject r) {
        JsonObject j = r.deepCopy();
        int count = 0;
        for (JsonObject o : offers.values()) {
            if (id(o, "rid") == id(r, "id") && active(o)) {
                count++;
            }
        }
        j.addProperty("offercount", count);
        return j;
    }

    JsonObject offerJson(JsonObject o) {
        JsonObject j = o.deepCopy();
        j.remove("stores");
        JsonObject r = retailers.get(id(o, "rid"));
        j.addProperty("rname", str(r, "name"));
        j.addProperty("retailertype", r.get("retailertype").getAsInt());
        JsonElement logo = r.has("smalllogo") ? r.get("smalllogo") : r.get("logo");
        if (logo != null) {
            j.add("retailerlogo", logo);
            j.addProperty("rlogo", logo.getAsJsonObject().get("url").getAsString());
        }
        JsonArray tree = new JsonArray();
        for (long c : categoryIds(o)) {
            tree.add(c);
        }
        j.add("categorytree", tree);
        long end = time(str(o, "enddate"));
        j.addProperty("isactive", active(o));
        j.addProperty("expire_days", Math.max(0, (end - System.currentTimeMillis()) / 86400000L));
        j.addProperty("onsale", active(o) && !"Coupon".equals(str(o, "offerclass")));
        j.addProperty("offerurl", offerPath(o));
        JsonObject page = offerPage.get(id(o, "id"));
        if (page != null) {
            JsonObject circular = pageCircular.get(id(page, "pageid"));
            JsonObject cd = new JsonObject();
            cd.addProperty("pagesort", page.get("pagenumber").getAsInt());
            cd.addProperty("circularid", circular.get("circularid").getAsInt());
            cd.addProperty("pagenumber", page.get("pagenumber").getAsInt());
            JsonArray versions = new JsonArray();
            versions.add(str(circular, "versionname"));
            cd.add("versions", versions);
            j.add("circulardata", cd);
        }
        j.addProperty("source", page != null ? "circular" : "retailer");
        return j;
    }

    static String offerPath(JsonObject o) {
        String slug = str(o, "title").toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", "");
        return "/offers/" + id(o, "id") + "/" + slug + "/";
    }

    /** A store as FSStore reads it; distance only when a point is given. */
    JsonObject storeJson(JsonObject s, Double lat, Double lon) {
        JsonObject j = s.deepCopy();
        j.remove("lat");
        j.remove("lon");
        j.remove("mid");
        JsonObject coords = new JsonObject();
        coords.add("lat", s.get("lat"));
        coords.add("lon", s.get("lon"));
        j.add("coords", coords);
        if (lat != null) {
            j.addProperty("distance", round2(miles(s, lat, lon)));
        }
        JsonObject r = retailers.get(id(s, "retailerid"));
        j.addProperty("retailername", str(r, "name"));
        j.addProperty("retailertype", r.get("retailertype").getAsInt());
        j.add("retailer", retailerJson(r));
        for (String key : new String[]{"logo", "smalllogo"}) {
            if (r.has(key)) {
                j.add(key, r.get(key));
            }
        }
        List<JsonObject> active = activeOffersAt(s);
        int onSale = 0;
        for (JsonObject o : active) {
            if (!"Coupon".equals(str(o, "offerclass"))) {
                onSale++;
            }
        }
        j.addProperty("offercount", active.size());
        j.addProperty("offersthisweek", active.size());
        j.addProperty("offersonsale", onSale);
        JsonObject circular = currentCircularAt(s);
        if (circular != null) {
            j.addProperty("circularid", id(circular, "circularid"));
            j.addProperty("versionname", str(circular, "versionname"));
            j.add("circularimage", circular.getAsJsonArray("pages").get(0).getAsJsonObject().get("image"));
        }
        return j;
    }

    JsonObject pageJson(JsonObject circular, JsonObject page, boolean withOffers) {
        JsonObject j = page.deepCopy();
        j.addProperty("circularid", id(circular, "circularid"));
        j.addProperty("versionname", str(circular, "versionname"));
        if (withOffers) {
            JsonArray list = new JsonArray();
            for (JsonElement h : page.getAsJsonArray("hotspots")) {
                list.add(offerJson(offers.get(h.getAsJsonObject().get("offerid").getAsLong())));
            }
            j.add("offers", list);
        }
        return j;
    }

    /** A circular as FSCircular reads it, with all of its pages or just one (then with the page's offers). */
    JsonObject circularJson(JsonObject c, JsonObject onlyPage) {
        JsonObject j = c.deepCopy();
        j.remove("stores");
        j.addProperty("advertisername", str(retailers.get(id(c, "retailerid")), "name"));
        j.addProperty("expired", time(str(c, "onlineendat")) < System.currentTimeMillis());
        JsonArray list = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("pages")) {
            if (onlyPage == null || e.getAsJsonObject() == onlyPage) {
                list.add(pageJson(c, e.getAsJsonObject(), onlyPage != null));
            }
        }
        j.add("pages", list);
        return j;
    }

    /** The weekly-ad form: the retailer with the circular as its only tile. */
    JsonObject circularTile(JsonObject c, JsonObject onlyPage) {
        JsonObject r = retailerJson(retailers.get(id(c, "retailerid")));
        JsonArray tiles = new JsonArray();
        tiles.add(circularJson(c, onlyPage));
        r.add("circulartiles", tiles);
        return r;
    }

    JsonObject mallJson(JsonObject mall, double lat, double lon) {
        JsonObject j = mall.deepCopy();
        j.remove("lat");
        j.remove("lon");
        j.remove("stores");
        j.addProperty("distance", round2(miles(mall, lat, lon)));
        j.addProperty("nearstorecount", mall.getAsJsonArray("stores").size());
        return j;
    }

    List<JsonObject> mallStores(JsonObject mall) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : mall.getAsJsonArray("stores")) {
            list.add(stores.get(e.getAsLong()));
        }
        return list;
    }

    /** A lookup answer as FSLocation reads it; valid false and no coords when nothing matched. */
    static JsonObject locationJson(JsonObject postal, String postalcode, String lookupType) {
        JsonObject j = new JsonObject();
        j.addProperty("postalcode", postalcode);
        j.addProperty("lookuptype", lookupType);
        j.addProperty("valid", postal != null);
        if (postal != null) {
            JsonObject coords = new JsonObject();
            coords.add("lat", postal.get("lat"));
            coords.add("lon", postal.get("lon"));
            j.add("coords", coords);
            j.add("city", postal.get("city"));
            j.add("state", postal.get("state"));
            j.add("st", postal.get("st"));
            j.addProperty("country", "US");
            j.addProperty("precision", "postalcode");
        }
        return j;
    }

    /** Markets whose area holds the point, nearest first. */
    List<JsonObject> marketsAt(double lat, double lon) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : markets.values()) {
            if (miles(m, lat, lon) <= m.get("radius_miles").getAsDouble()) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparingDouble(m -> miles(m, lat, lon)));
        return list;
    }

    /** The nearest postal code of the given markets, or null. */
    JsonObject nearestPostal(List<JsonObject> inMarkets, double lat, double lon) {
        JsonObject best = null;
        for (JsonObject p : postalCodes.values()) {
            boolean inMarket = false;
            for (JsonObject m : inMarkets) {
                inMarket |= id(m, "mid") == id(p, "mid");
            }
            if (inMarket && (best == null || miles(p, lat, lon) < miles(best, lat, lon))) {
                best = p;
            }
        }
        return best;
    }

    List<JsonObject> retailersInMarket(long mid, boolean alpha) {
        Set<Long> ids = new TreeSet<>();
        for (JsonObject s : stores.values()) {
            if (id(s, "mid") == mid) {
                ids.add(id(s, "retailerid"));
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (long id : ids) {
            list.add(retailers.get(id));
        }
        Comparator<JsonObject> order = alpha
                ? Comparator.comparing((JsonObject r) -> str(r, "name").toLowerCase(Locale.US))
                : Comparator.comparingInt((JsonObject r) -> r.get("order").getAsInt());
        Collections.sort(list, order);
        return list;
    }

    // ---- pages on the host ----

    LocalServer.Resp page(String path) {
        JsonObject pages = data.getAsJsonObject("pages");
        JsonObject page = pages.has(path) ? pages.getAsJsonObject(path)
                : pages.has(path + "/") ? pages.getAsJsonObject(path + "/") : null;
        if (page == null) {
            return html(404, "Not found", "<p>There is no page at " + escape(path) + ".</p>");
        }
        return html(200, str(page, "title"), str(page, "html"));
    }

    LocalServer.Resp offerPage(long offerId) {
        JsonObject o = offers.get(offerId);
        if (o == null) {
            return html(404, "Not found", "<p>This offer is not available.</p>");
        }
        String price = str(o, "displayprice") != null ? str(o, "displayprice") : str(o, "displaydiscount");
        return html(200, str(o, "title"), "<h2>" + escape(str(o, "title")) + "</h2><p>"
                + escape(str(retailers.get(id(o, "rid")), "name")) + "</p><p>" + escape(price) + "</p><p>"
                + escape(str(o, "description")) + "</p><p>Ends " + escape(str(o, "enddate").substring(0, 10)) + "</p>");
    }

    LocalServer.Resp circularPage(long circularId, int pageNumber) {
        JsonObject c = circulars.get(circularId);
        if (c == null) {
            return html(404, "Not found", "<p>This weekly ad is not available.</p>");
        }
        String retailer = str(retailers.get(id(c, "retailerid")), "name");
        return html(200, retailer + " " + str(c, "title"), "<h2>" + escape(retailer) + ": " + escape(str(c, "title"))
                + "</h2><p>Page " + pageNumber + " of " + c.getAsJsonArray("pages").size() + ". Valid "
                + escape(str(c, "labelstartat")) + " to " + escape(str(c, "labelendat")) + ".</p>");
    }

    private static LocalServer.Resp html(int status, String title, String body) {
        return LocalServer.Resp.text(status, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + escape(title)
                + "</title></head><body>" + body + "</body></html>");
    }

    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }

    static JsonPrimitive num(long n) {
        return new JsonPrimitive(n);
    }
}
