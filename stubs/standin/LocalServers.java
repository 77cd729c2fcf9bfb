// Stand-in for the app's outside servers, not part of the app: one small HTTP server on this
// machine (127.0.0.1, a free port) that answers like the app's own consent and ad server
// (ApiInterface: GET /consent/privacy-policy, POST /consent/policy-button, GET /app/getAds) and
// like the store details page that VersionChecker reads (GET /store/details?id=...). Its answers
// are built from the request and in the shapes of Consent, ConsentResponse and AdDataResponse.
// pointAppHere() sets the system properties that RetrofitProvider and PlayVersionCheckTask read,
// so a run or a test reaches this machine instead of the addresses the code names.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class LocalServers {
    private final HttpServer server;
    /** The version the store page shows; the app's own is 1.0. */
    private volatile String storeVersion = "1.0";
    /** Whether the ad answer carries a changeStatus ("the app has moved"). */
    private volatile boolean statusChanged;
    private volatile String lastConsentButton;

    private LocalServers() throws IOException {
        // Unlike the servers at the addresses the app's code names, this one listens only on the
        // loopback address, on a port the system picks at start, so baseUrl and pointAppHere give
        // a different port on each run.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/consent/privacy-policy", this::consent);
        server.createContext("/consent/policy-button", this::consentButton);
        server.createContext("/app/getAds", this::ads);
        server.createContext("/store/details", this::storePage);
        server.createContext("/privacy-policy", this::privacyPage);
        server.start();
    }

    public static LocalServers start() throws IOException {
        return new LocalServers();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Points the app's consent server, ad server and store page at this server. */
    public LocalServers pointAppHere() {
        System.setProperty("brarevex.consentBaseUrl", baseUrl());
        System.setProperty("brarevex.adsBaseUrl", baseUrl());
        System.setProperty("brarevex.storePageUrl", baseUrl() + "store/details?id=");
        return this;
    }

    public void setStoreVersion(String version) {
        storeVersion = version;
    }

    public void setStatusChanged(boolean changed) {
        statusChanged = changed;
    }

    /** The button the app last reported from its consent dialog ("button1", "button2"), or null. */
    public String getLastConsentButton() {
        return lastConsentButton;
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> map = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String json(String s) {
        if (s == null) return "null";
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int code, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String account(String appName, String accountName) {
        return "{\"account\":{"
                + "\"title\":" + json("Your privacy in " + appName) + ","
                + "\"description\":" + json(accountName + " and its partners use data to show you ads.") + ","
                + "\"careData\":" + json("We care about your privacy.") + ","
                + "\"learnMore\":" + json("How we use your data#Learn more") + ","
                + "\"askContinueData\":" + json("Can we continue to use your data for personalized ads?") + ","
                + "\"button1\":" + json("Yes, continue") + ","
                + "\"button2\":" + json("No, see non-personalized ads") + ","
                + "\"button3\":" + json("Buy ad-free") + ","
                + "\"urlPp\":" + json(baseUrl() + "privacy-policy?app=" + appName.replace(' ', '+'))
                + "}}";
    }

    private void consent(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange);
        String appName = q.getOrDefault("appName", "");
        if (appName.isEmpty()) {
            send(exchange, 200, "application/json", "{\"isError\":true,\"data\":null}");
            return;
        }
        send(exchange, 200, "application/json",
                "{\"isError\":false,\"data\":" + account(appName, q.getOrDefault("accountName", "")) + "}");
    }

    private void consentButton(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"button\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
        lastConsentButton = m.find() ? m.group(1) : null;
        send(exchange, 200, "application/json", "{\"isError\":" + (lastConsentButton == null) + ",\"data\":null}");
    }

    private void ads(HttpExchange exchange) throws IOException {
        String appKey = query(exchange).getOrDefault("appKey", "");
        if (appKey.isEmpty()) {
            send(exchange, 200, "application/json", "{\"isError\":true,\"data\":null}");
            return;
        }
        StringBuilder items = new StringBuilder();
        String[] names = {"Photo Cleaner", "Music Box", "Quick Notes", "Battery Saver"};
        for (int i = 0; i < names.length; i++) {
            if (i > 0) items.append(',');
            String id = "com.example.app" + (i + 1);
            items.append("{\"appName\":").append(json(names[i]))
                    .append(",\"appLogo\":").append(json(baseUrl() + "logo/" + id + ".png"))
                    .append(",\"playStoreUrl\":").append(json(baseUrl() + "store/details?id=" + id))
                    .append('}');
        }
        String changeStatus = statusChanged
                ? "{\"description\":" + json("This app has moved to a new home.")
                + ",\"buttonText\":" + json("Storage Manager 2##Get the new app")
                + ",\"playStoreUrl\":" + json(baseUrl() + "store/details?id=com.example.newapp")
                + ",\"appLogo\":" + json(baseUrl() + "logo/com.example.newapp.png")
                + ",\"isStatusChanged\":true}"
                : "null";
        send(exchange, 200, "application/json", "{\"isError\":false,\"data\":[{\"adsOfThisCategory\":[" + items
                + "]}],\"privacyUrl\":" + json(baseUrl() + "privacy-policy") + ",\"changeStatus\":" + changeStatus + "}");
    }

    private void storePage(HttpExchange exchange) throws IOException {
        String id = query(exchange).getOrDefault("id", "");
        // This store page always shows a fixed update date and whatever setStoreVersion last set,
        // 1.0 until then, rather than the app's published details.
        send(exchange, 200, "text/html", "<html><head><title>" + id + "</title></head><body>"
                + "<h1>" + id + "</h1>"
                + "<div><div>Updated</div><span>March 1, 2024</span></div>"
                + "<div><div>Current Version</div><span>" + storeVersion + "</span></div>"
                + "</body></html>");
    }

    private void privacyPage(HttpExchange exchange) throws IOException {
        send(exchange, 200, "text/html", "<html><body><h1>Privacy policy</h1>"
                + "<p>This stand-in page answers for " + exchange.getRequestURI() + ".</p></body></html>");
    }
}
