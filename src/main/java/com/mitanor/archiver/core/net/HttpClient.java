/*
 * Sends the kit's HTTP requests: a form POST, a GET with query parameters, and a JSON POST all go
 * through request, which runs each call on its own daemon thread. The listener gets onPrepare and
 * onStart, then onSuccess with the parsed object for a 2xx JSON reply or onFailure with the status
 * and text, and onFinish last. Errors are also reported through onError first. resolve swaps the
 * scheme and host when the mitanor.host property is set.
 */
package com.mitanor.archiver.core.net;

import com.mitanor.archiver.core.callback.DownloadListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The kit's JSON requests, each on a thread of its own. The system property "mitanor.host"
 * (for example http://127.0.0.1:8080) takes the place of every URL's scheme and host.
 */
public class HttpClient {

    /** Form POST of params. */
    public static void post(Map<String, String> params, String url, DownloadListener listener) {
        // The encoded parameters are sent as the body, so an empty map sends an empty body.
        request("POST", url, "application/x-www-form-urlencoded", encode(params), listener);
    }

    /** GET with params added to the query. */
    public static void get(Map<String, ?> params, String url, DownloadListener listener) {
        String query = encode(params);
        // An empty map leaves the URL as it is; otherwise the query is joined with & when a ? is
        // already there, so p?x=1 with y=2 becomes p?x=1&y=2.
        if (!query.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        request("GET", url, null, null, listener);
    }

    /** POST of a JSON body. */
    public static void postJson(JSONObject json, String url, DownloadListener listener) {
        request("POST", url, "application/json", json.toString(), listener);
    }

    private static String encode(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                // Keys and values are URL-encoded as UTF-8, and values go through String.valueOf,
                // so a null value is sent as the text null.
                sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static String resolve(String url) {
        String host = System.getProperty("mitanor.host");
        if (host == null || host.isEmpty()) {
            return url;
        }
        int start = url.indexOf("://") + 3;
        int end = url.indexOf('/', start);
        return host + (end < 0 ? "" : url.substring(end));
    }

    private static void request(final String method, final String url, final String type, final String body,
                                final DownloadListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Every callback runs on this new thread, never on the caller's, so a listener
                // that touches the UI must move that work back to the UI thread itself.
                listener.onPrepare();
                listener.onStart();
                // The status stays -1 when the request fails before a response code is read, and
                // onFailure then gets -1.
                int code = -1;
                String text = null;
                JSONObject json = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(resolve(url)).openConnection();
                    conn.setRequestMethod(method);
                    conn.setConnectTimeout(15 * 1000);
                    conn.setReadTimeout(15 * 1000);
                    // Only the two POST forms pass a body, so only they send output and a
                    // Content-Type; a GET passes null for both.
                    if (body != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", type + "; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        try {
                            out.write(body.getBytes("UTF-8"));
                        } finally {
                            out.close();
                        }
                    }
                    code = conn.getResponseCode();
                    // A status of 400 or above is read from the error stream, which can be null;
                    // the loop checks for that and leaves the text empty.
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[4096];
                    int n;
                    while (in != null && (n = in.read(chunk)) != -1) {
                        buffer.write(chunk, 0, n);
                    }
                    conn.disconnect();
                    text = buffer.toString("UTF-8");
                    // Only 2xx replies are parsed; a 2xx body that is not a JSON object throws,
                    // goes to onError, and ends in onFailure with the 2xx status.
                    if (code / 100 == 2) {
                        json = new JSONObject(text);
                    }
                } catch (Exception e) {
                    listener.onError(e);
                    // The exception's message replaces any body text that was read, and a null
                    // message becomes the text null.
                    text = String.valueOf(e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // A 2xx JSON reply is a success; anything else reports the status and the reply's text.
                if (json != null) {
                    listener.onSuccess(json);
                } else {
                    listener.onFailure(code, text);
                }
                // onFinish follows success and failure alike and is always the last callback.
                listener.onFinish();
            }
        }, "archiverPlugin-http");
        // The thread is a daemon, so a pending request does not keep the JVM running.
        thread.setDaemon(true);
        thread.start();
    }
}
