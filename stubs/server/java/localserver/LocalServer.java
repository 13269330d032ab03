// Stand-in for the app's backend (not the real service): a small local HTTP server that answers the app's
// OAuth 1.0a request-token call, its signed API calls, its image URLs and the pages it opens on its host,
// working from the one data file stubs/server/data.json plus the state built up while it runs.
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Start with {@link #start(int)} (port 8089 is what fns_host names), call {@link #reset()} to go back to
 * the data file's state, and {@link #stop()} when done. {@link #main(String[])} runs it alone.
 */
public final class LocalServer {

    public static final int DEFAULT_PORT = 8089;
    /** Read relative to the working directory (Maven runs with the project root as cwd). */
    public static final String DEFAULT_DATA_FILE = "stubs/server/data.json";

    private static final Pattern SIZE_SUFFIX = Pattern.compile("^(.*)-(\\d+)x(\\d+)$");
    private static final Pattern OFFER_PAGE = Pattern.compile("^/offers/(\\d+)/.*$");
    private static final Pattern CIRCULAR_PAGE = Pattern.compile("^/circular/[^/]+/r(\\d+)a(\\d+)([^/]*)/(\\d+)/?$");

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final Path mDataFile;
    private volatile Api mApi;

    private LocalServer(int port, Path dataFile) throws IOException {
        mDataFile = dataFile;
        mApi = new Api(load(dataFile));
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mExecutor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "localserver");
            t.setDaemon(true);
            return t;
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public static LocalServer start(int port) {
        return start(port, DEFAULT_DATA_FILE);
    }

    public static LocalServer start(int port, String dataFile) {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        try {
            return new LocalServer(port, Paths.get(dataFile));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** Drops every token, account change, list item and registration made while running and re-reads the data file. */
    public void reset() {
        try {
            mApi = new Api(load(mDataFile));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * What the app reported that no later call answers with, for a test to check: "device_info" (by clientid),
     * "branch_links", "terms_accepted", "devices" (push registrations by id) and "password_resets".
     */
    public JsonObject records() {
        return mApi.records();
    }

    /** The loaded data the answers are read from, for a test to change (e.g. "versions"); reset() re-reads the file. */
    public JsonObject data() {
        return mApi.catalog.data;
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
        try {
            mExecutor.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        LocalServer server = start(DEFAULT_PORT, args.length > 0 ? args[0] : DEFAULT_DATA_FILE);
        System.out.println("Local stand-in backend on http://findnsave.local:" + server.getPort()
                + " (127.0.0.1), data " + server.mDataFile.toAbsolutePath() + "; Ctrl-C stops it.");
        Thread.currentThread().join();
    }

    private static JsonObject load(Path file) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Resp resp;
        try {
            resp = route(new Req(exchange));
        } catch (Exception e) {
            e.printStackTrace();
            resp = Resp.error(500, "Server error: " + e);
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", resp.type);
            if (resp.status == 401) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "OAuth realm=\"findnsave\"");
            }
            exchange.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
            if (resp.body.length > 0) {
                exchange.getResponseBody().write(resp.body);
            }
        } finally {
            exchange.close();
        }
    }

    private Resp route(Req req) throws IOException {
        Api api = mApi;
        String path = req.path;
        if (path.equals("/oauth/request_token/") || path.equals("/oauth/request_token")) {
            return api.requestToken(req);
        }
        if (path.startsWith("/api/") || path.equals("/webview/accept-tnc/")) {
            return api.signed(req);
        }
        if (!req.method.equals("GET")) {
            return Resp.error(405, "Method not allowed");
        }
        if (path.startsWith("/img/")) {
            return image(api.catalog, path);
        }
        Matcher m = OFFER_PAGE.matcher(path);
        if (m.matches()) {
            return api.catalog.offerPage(Long.parseLong(m.group(1)));
        }
        m = CIRCULAR_PAGE.matcher(path);
        if (m.matches()) {
            return api.catalog.circularPage(Long.parseLong(m.group(2)), Integer.parseInt(m.group(4)));
        }
        return api.catalog.page(path);
    }

    /** One solid colour PNG: the "-WxH" form at that size, the plain URL at the size the data gives it. */
    private static Resp image(Catalog catalog, String path) throws IOException {
        int width = 0;
        int height = 0;
        Matcher m = SIZE_SUFFIX.matcher(path);
        if (m.matches()) {
            path = m.group(1);
            width = Integer.parseInt(m.group(2));
            height = Integer.parseInt(m.group(3));
        }
        if (width <= 0 || height <= 0) {
            int[] size = catalog.imageSize(path);
            width = size[0];
            height = size[1];
        }
        width = Math.min(width, 2048);
        height = Math.min(height, 2048);
        float hue = (path.hashCode() & 0xffff) / 65536f;
        int rgb = Color.HSBtoRGB(hue, 0.35f, 0.85f);
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Resp(200, "image/png", out.toByteArray());
    }

    /** What the handlers need of one request. Query and form maps keep the last value of a repeated key. */
    static final class Req {
        final String method;
        final String host;
        final String rawPath;
        final String path;
        final String rawQuery;
        final String contentType;
        final String authorization;
        final String remoteAddress;
        final String body;
        final Map<String, String> query;
        final Map<String, String> form;

        Req(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod().toUpperCase();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = hostHeader != null ? hostHeader : "findnsave.local:" + exchange.getLocalAddress().getPort();
            rawPath = exchange.getRequestURI().getRawPath();
            path = exchange.getRequestURI().getPath();
            rawQuery = exchange.getRequestURI().getRawQuery();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            contentType = type == null ? "" : type.toLowerCase();
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            remoteAddress = exchange.getRemoteAddress().getAddress().getHostAddress();
            body = read(exchange.getRequestBody());
            query = decode(rawQuery);
            form = isForm() ? decode(body) : new LinkedHashMap<String, String>();
        }

        boolean isForm() {
            return contentType.startsWith("application/x-www-form-urlencoded");
        }

        /** The JSON body as an object, or null when there is none or it is not an object. */
        JsonObject json() {
            try {
                JsonElement e = new JsonParser().parse(body);
                return e.isJsonObject() ? e.getAsJsonObject() : null;
            } catch (RuntimeException e) {
                return null;
            }
        }

        private static String read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }

        static Map<String, String> decode(String encoded) throws IOException {
            Map<String, String> map = new LinkedHashMap<>();
            if (encoded == null || encoded.isEmpty()) {
                return map;
            }
            for (String pair : encoded.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
            return map;
        }
    }

    static final class Resp {
        final int status;
        final String type;
        final byte[] body;

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Resp json(int status, JsonElement json) {
            return new Resp(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Resp ok(JsonElement json) {
            return json(200, json);
        }

        static Resp error(int status, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("error", message);
            return json(status, o);
        }

        static Resp text(int status, String type, String text) {
            return new Resp(status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
