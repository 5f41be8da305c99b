// Stand-in for the ad network's servers on this machine (the SDK's analytics tracker, and the ad servers that
// VAST markup points at), built on the JDK's HTTP server. It records every request it gets and answers from
// the request:
//  - POST /sdk (the tracker): 200 when the body is a JSON array of tracking events (objects with "id" and
//    "name"), 400 otherwise;
//  - GET /creative/<name>: <name>'s bytes repeated to 4 KiB (a creative file to download);
//  - GET /inline/<name>: an inline VAST ad whose video is /creative/<name>.mp4, with its trackers on /pixel/...;
//  - GET /wrapper/<name>: a VAST wrapper whose ad tag is /inline/<name>, adding its own impression pixel;
//  - any other GET: 204 (a tracking pixel).
// Tests and examples start it on 127.0.0.1 port 0 and point the SDK's tracker setting at url("/sdk").
package standin.adn;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public final class AdnServer implements AutoCloseable {

    /** One request as the server got it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String body;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (body.isEmpty() ? "" : " " + body);
        }
    }

    private final HttpServer server;
    private final List<Request> requests = new ArrayList<>();

    public AdnServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Every request so far, oldest first. */
    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The tracking events posted to /sdk so far, in the order they arrived. */
    public synchronized List<JSONObject> trackedEvents() {
        List<JSONObject> events = new ArrayList<>();
        for (Request request : requests) {
            if (!"POST".equals(request.method) || !"/sdk".equals(request.path)) continue;
            try {
                JSONArray array = new JSONArray(request.body);
                for (int i = 0; i < array.length(); i++) events.add(array.getJSONObject(i));
            } catch (Exception ignored) {
                // A body that is not an array of events was answered 400 and holds no event.
            }
        }
        return events;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        synchronized (this) {
            requests.add(new Request(method, exchange.getRequestURI().toString(), body));
        }
        if ("POST".equals(method) && "/sdk".equals(path)) {
            answer(exchange, isEventArray(body) ? 200 : 400, "application/json", new byte[0]);
        } else if ("GET".equals(method) && path.startsWith("/creative/")) {
            answer(exchange, 200, "application/octet-stream", creative(path.substring("/creative/".length())));
        } else if ("GET".equals(method) && path.startsWith("/inline/")) {
            answer(exchange, 200, "application/xml", inline(path.substring("/inline/".length())));
        } else if ("GET".equals(method) && path.startsWith("/wrapper/")) {
            String name = path.substring("/wrapper/".length());
            String wrapper = "<VAST version=\"3.0\"><Ad id=\"" + name + "\"><Wrapper><AdSystem>standin</AdSystem>"
                    + "<VASTAdTagURI><![CDATA[" + url("/inline/" + name) + "]]></VASTAdTagURI>"
                    + "<Impression><![CDATA[" + url("/pixel/wrapper-impression") + "]]></Impression>"
                    + "</Wrapper></Ad></VAST>";
            answer(exchange, 200, "application/xml", wrapper.getBytes(StandardCharsets.UTF_8));
        } else {
            answer(exchange, 204, "image/gif", null);
        }
    }

    private static boolean isEventArray(String body) {
        try {
            JSONArray array = new JSONArray(body);
            for (int i = 0; i < array.length(); i++) {
                JSONObject event = array.getJSONObject(i);
                if (!event.has("id") || !event.has("name")) return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private byte[] inline(String name) {
        String vast = "<VAST version=\"3.0\"><Ad id=\"" + name + "\"><InLine><AdSystem>standin</AdSystem>"
                + "<AdTitle>" + name + "</AdTitle>"
                + "<Impression><![CDATA[" + url("/pixel/impression") + "]]></Impression>"
                + "<Error><![CDATA[" + url("/pixel/error?code=[ERRORCODE]") + "]]></Error>"
                + "<Creatives><Creative><Linear><Duration>00:00:03</Duration><TrackingEvents>"
                + tracking("start") + tracking("firstQuartile") + tracking("midpoint") + tracking("thirdQuartile")
                + tracking("complete") + tracking("skip") + tracking("mute") + tracking("unmute")
                + "</TrackingEvents><VideoClicks><ClickThrough><![CDATA[" + url("/landing/" + name) + "]]></ClickThrough>"
                + "<ClickTracking><![CDATA[" + url("/pixel/click") + "]]></ClickTracking></VideoClicks>"
                + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"1280\" height=\"720\" bitrate=\"800\">"
                + "<![CDATA[" + url("/creative/" + name + ".mp4") + "]]></MediaFile></MediaFiles>"
                + "</Linear></Creative></Creatives></InLine></Ad></VAST>";
        return vast.getBytes(StandardCharsets.UTF_8);
    }

    private String tracking(String event) {
        return "<Tracking event=\"" + event + "\"><![CDATA[" + url("/pixel/" + event + "?t=[CONTENTPLAYHEAD]") + "]]></Tracking>";
    }

    private static byte[] creative(String name) {
        byte[] seed = name.getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[4096];
        for (int i = 0; i < bytes.length; i++) bytes[i] = seed.length == 0 ? 0 : seed[i % seed.length];
        return bytes;
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
