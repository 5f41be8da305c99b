// Stand-in for the video-ad SDK's ad server (a service that can't be had): a local HTTP server on the JDK's
// com.sun.net.httpserver. It serves the app's settings, the campaigns it holds for each placement (JSON, with
// their video and thumbnail files and tracking URLs made from the request's address) and records the tracking
// and report calls it gets. Start it on 127.0.0.1 port 0 and point the SDK at it with the system property
// "bridano.server" = getUrl().
package standin.bridano;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BridaNoServer {

    /** Events a served campaign gets a tracking URL for. */
    private static final String[] EVENTS = {
            "AdImpression", "AdVideoStart", "AdVideoPlay", "AdVideoPause", "AdVideoFirstQuartile", "AdVideoMidpoint",
            "AdVideoThirdQuartile", "AdVideoProgressXX", "AdVideoGuaranteedFirstQuartile", "AdVideoGuaranteedMidpoint",
            "AdVideoGuaranteedThirdQuartile", "AdVideoGuaranteedProgressXX", "AdVideoGuaranteedValidate",
            "AdVideoGuaranteedComplete", "AdVideoComplete", "AdUserCancel", "AdError", "AdVideoVolumeMute",
            "AdVideoVolumeUnmute", "AdUserBackToGame", "AdLandingClickThruLink", "AdLandingClickThruThumbnail",
            "AdLandingClickThruMainRedirect", "AdWebViewClickThruActionButton", "AdWebViewClickThruShareButton",
            "AdWebViewClickThruBrowserButton", "AdWebViewClickThruCustomActivity"};

    /** Texts of the SDK's screens, sent with the settings. */
    private static final String[][] STRINGS = {
            {"android_player_button_continue", "Continue"},
            {"android_player_label_watch", "Watch the video"},
            {"android_landing_lead_text", "Find out more"},
            {"android_landing_label_header_item", "You earned"},
            {"android_landing_label_header_access", "You unlocked your access"},
            {"android_landing_label_header_unknown", "Thank you for watching!"},
            {"android_webview_actionsheet_share", "Share"},
            {"android_webview_actionsheet_browser", "Open in browser"}};

    private final HttpServer server;
    private final Map<String, JSONObject> campaigns = new LinkedHashMap<>();
    private final Map<String, byte[]> media = new LinkedHashMap<>();
    private final List<String> requests = new ArrayList<>();

    public BridaNoServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Holds a campaign for the placement. campaign has the SDK's campaign fields, "code" at least; its
     * video is served as "code_720p.mp4" and its thumbnail, when given, as "code.png".
     */
    public synchronized void addCampaign(String placement, JSONObject campaign, byte[] video, byte[] thumbnail) throws JSONException {
        String code = campaign.getString("code");
        campaigns.put(placement, campaign);
        media.put(code + "_720p.mp4", video);
        if (thumbnail != null) {
            media.put(code + ".png", thumbnail);
        }
    }

    /** What the SDK sent: "track EVENT CAMPAIGN VALUE" for tracking calls, "report JSON" for reports. */
    public synchronized List<String> getReports() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            if (path.equals("/settings")) {
                send(exchange, 200, settings(query.get("appId"), base).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/campaign")) {
                JSONObject campaign = campaign(query.get("placement"), base);
                send(exchange, campaign == null ? 204 : 200, campaign == null ? null : campaign.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/media/")) {
                byte[] file;
                synchronized (this) {
                    file = media.get(path.substring("/media/".length()));
                }
                send(exchange, file == null ? 404 : 200, file);
            } else if (path.startsWith("/track/")) {
                String[] parts = path.split("/");
                record("track " + parts[3] + " " + parts[2] + " " + query.getOrDefault("value", ""));
                send(exchange, 200, null);
            } else if (path.equals("/report") && "POST".equals(exchange.getRequestMethod())) {
                record("report " + new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                send(exchange, 200, null);
            } else {
                send(exchange, 404, null);
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized JSONObject settings(String appId, String base) throws JSONException {
        JSONObject strings = new JSONObject();
        for (String[] text : STRINGS) {
            strings.put(text[0], text[1]);
        }
        return new JSONObject()
                .put("appId", appId)
                .put("sessionId", UUID.randomUUID().toString())
                .put("placements", new JSONArray(campaigns.keySet()))
                .put("controlsDelay", 5)
                .put("errorKey", "error-" + appId)
                .put("landingKey", "landing-" + appId)
                .put("supportUrl", base + "/support")
                .put("webViewSchemes", new JSONArray().put("http").put("https"))
                .put("rewardNameMacro", "[REWARDNAME]")
                .put("rewardAmountMacro", "[REWARDAMOUNT]")
                .put("strings", strings);
    }

    /** The held campaign with the addresses of its files and tracking calls, or null. */
    private synchronized JSONObject campaign(String placement, String base) throws JSONException {
        JSONObject held = placement == null ? null : campaigns.get(placement);
        if (held == null) {
            return null;
        }
        JSONObject campaign = new JSONObject(held.toString());
        String code = campaign.getString("code");
        campaign.put("video", base + "/media/" + code + "_720p.mp4");
        if (media.containsKey(code + ".png")) {
            campaign.put("thumbnail", base + "/media/" + code + ".png");
        }
        JSONObject tracking = new JSONObject();
        for (String event : EVENTS) {
            tracking.put(event, base + "/track/" + code + "/" + event + "?value=[VALUE]&session=[SESSIONID]");
        }
        return campaign.put("tracking", tracking);
    }

    private synchronized void record(String line) {
        requests.add(line);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body == null || status == 204 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null && status != 204) {
                out.write(body);
            }
        }
    }
}
