/*
 * Stand-in for the servers the consent and age kit (com.mitanor.archiver) talks to: get_country,
 * app_privacy, user_no_real_name (real-name check) and config_holiday, plus a file host that
 * serves archives with Range for the kit's downloader. A local HTTP server on the JDK's
 * com.sun.net.httpserver that works each answer out from the request and its settings; the
 * system property "mitanor.host" points the kit's URLs at it.
 */
package standin.mitanor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class MitanorServer {
    /** Settings: the country the caller is seen in, the listed holiday dates (yyyy-MM-dd), the hosted files. */
    public volatile String country = "CN";
    public final List<String> holidays = Collections.synchronizedList(new ArrayList<String>());
    public final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<String, byte[]>());
    /** Each request as "METHOD /path?query", with " Range: ..." when one was sent. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    /** Starts on 127.0.0.1 at a free port and returns its base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String range = ex.getRequestHeaders().getFirst("Range");
        requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + (range == null ? "" : " Range: " + range));
        String body = read(ex.getRequestBody());
        try {
            if (path.equals("/get_country")) {
                send(ex, 200, new JSONObject().put("cn", "CN".equalsIgnoreCase(country)).toString());
            } else if (path.equals("/app_privacy")) {
                String id = form(body).get("id");
                if (id == null || id.isEmpty()) {
                    send(ex, 400, "missing id");
                } else {
                    send(ex, 200, new JSONObject().put("privacy_url", base(ex) + "/privacy/" + id + ".html").toString());
                }
            } else if (path.equals("/user_no_real_name")) {
                JSONObject user = new JSONObject(body);
                long birthday = birthdayOf(user.optString("id_card"));
                if (user.optString("name").trim().isEmpty() || birthday == Long.MIN_VALUE) {
                    send(ex, 400, "身份信息无效，请核对后重新输入");
                } else {
                    send(ex, 200, new JSONObject().put("birthday", String.valueOf(birthday)).toString());
                }
            } else if (path.equals("/config_holiday")) {
                if (!form(ex.getRequestURI().getRawQuery()).containsKey("ver")) {
                    send(ex, 400, "missing ver");
                } else {
                    send(ex, 200, new JSONObject().put("holiday_periods", new JSONArray(holidays)).toString());
                }
            } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                sendFile(ex, files.get(path.substring(7)), range);
            } else {
                send(ex, 404, "not found");
            }
        } catch (Exception e) {
            send(ex, 400, String.valueOf(e.getMessage()));
        }
    }

    /** Serves the bytes from the start of a "bytes=N-" range: 206 with the rest, 416 past the end. */
    private static void sendFile(HttpExchange ex, byte[] data, String range) throws IOException {
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            from = Integer.parseInt(range.substring(6, range.indexOf('-')));
        }
        if (from >= data.length && from > 0) {
            ex.sendResponseHeaders(416, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/zip");
        if (from > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        }
        ex.sendResponseHeaders(from > 0 ? 206 : 200, data.length - from);
        OutputStream out = ex.getResponseBody();
        out.write(data, from, data.length - from);
        out.close();
    }

    /**
     * Birthday (epoch seconds, midnight in China) read from an 18-character resident ID number whose
     * check character and date are valid, else Long.MIN_VALUE.
     */
    public static long birthdayOf(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return Long.MIN_VALUE;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return Long.MIN_VALUE;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            return format.parse(id.substring(6, 14)).getTime() / 1000;
        } catch (ParseException e) {
            return Long.MIN_VALUE;
        }
    }

    private static String base(HttpExchange ex) {
        return "http://127.0.0.1:" + ex.getLocalAddress().getPort();
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] data = text.getBytes("UTF-8");
        ex.sendResponseHeaders(code, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }
}
