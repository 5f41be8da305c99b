package com.safedk.android.internal.partials;

import android.util.Pair;
import android.webkit.WebView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.MonitoredStream;
import com.safedk.android.utils.Logger;
import com.safedk.android.utils.ReflectionHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class MobFoxNetworkBridge {
    /**
     * Opening a connection is gated but not timed or recorded.
     */
    public static URLConnection urlOpenConnection(URL url) throws IOException {
        Logger.d("MobFoxNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/MobFoxNetworkBridge;->urlOpenConnection(Ljava/net/URL;)Ljava/net/URLConnection;");
        if (NetworkBridge.isNetworkEnabled("com.mobfox"))
            return url.openConnection();
        else
            throw new IOException("Network access denied.");
    }

    public static InputStream urlConnectionGetInputStream(URLConnection urlConnection) throws IOException {
        Logger.d("MobFoxNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/MobFoxNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");

        if (NetworkBridge.isNetworkEnabled("com.mobfox")) {
            // The clock is read before the headers are fetched, so the recorded interval includes
            // sending the request.
            long time = System.currentTimeMillis();

            String url = urlConnection.getURL().toString();
            Map<String, List<String>> respHeaders = urlConnection.getHeaderFields();
            InputStream inputStream = CreativeInfoManager.wrapInputStream("com.mobfox", url, urlConnection.getInputStream(), respHeaders);
            if (urlConnection instanceof HttpURLConnection && inputStream instanceof MonitoredStream) {
                Logger.d("SafeDKNetwork", "following HttpURLConnection:" + urlConnection + " and stream: " + inputStream);
                // This entry ties the connection to its stream until disconnect removes it;
                // connections that are never disconnected keep their entry.
                NetworkBridge.streamsByConnection.put((HttpURLConnection) urlConnection, (MonitoredStream)inputStream);
            }

            // The request is recorded only if the headers and the stream were obtained without an
            // exception.
            NetworkBridge.monitorRequest("com.mobfox", time, url);
            return inputStream;
        } else {
            throw new IOException("Network access denied.");
        }
    }

    public static OutputStream urlConnectionGetOutputStream(URLConnection urlConnection) throws IOException {
        Logger.d("MobFoxNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/MobFoxNetworkBridge;->urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");
        if (NetworkBridge.isNetworkEnabled("com.mobfox")) {
            long time = System.currentTimeMillis();
            // reads the connection's internal "connected" flag; the value is not used
            boolean connected = (Boolean) ReflectionHelper.getFieldValue(urlConnection, "connected");
            OutputStream outputStream = urlConnection.getOutputStream();
            String url = urlConnection.getURL().toString();
            // The caller writes through the wrapper that CreativeInfoManager returns, not through
            // the raw stream.
            outputStream = CreativeInfoManager.wrapOutputStream("com.mobfox", url, outputStream);
            NetworkBridge.monitorRequest("com.mobfox", time, url);
            return outputStream;
        } else {
            throw new IOException("Network access denied.");
        }
    }

    public static int httpUrlConnectionGetResponseCode(HttpURLConnection httpUrlConnection) throws IOException {
        Logger.d("MobFoxNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/MobFoxNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");
        if (NetworkBridge.isNetworkEnabled("com.mobfox")) {
            long time = System.currentTimeMillis();
            int code = httpUrlConnection.getResponseCode();

            String url = httpUrlConnection.getURL().toString();
            NetworkBridge.monitorRequest("com.mobfox", time, url);
            // The response is reported only after the status code was read, and after
            // monitorRequest.
            CreativeInfoManager.onResponseReceived("com.mobfox", url);
            return code;
        } else {
            throw new IOException("Network access denied.");
        }
    }

    public static void httpurlConnectionDisconnect(HttpURLConnection httpUrlConnection) {
        Logger.d("MobFoxNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/MobFoxNetworkBridge;->httpurlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");
        if (NetworkBridge.isNetworkEnabled("com.mobfox")) {
            try {
                MonitoredStream stream = NetworkBridge.streamsByConnection.remove(httpUrlConnection);
                // Removal comes first, so the stream is notified at most once for each
                // registration.
                if (stream != null) stream.onDisconnect();
            } catch (Throwable e) {
            }

            httpUrlConnection.disconnect();
        } else {
            // When access is off, the entry is dropped without calling onDisconnect, but the
            // connection is still disconnected.
            NetworkBridge.streamsByConnection.remove(httpUrlConnection);
            httpUrlConnection.disconnect();
        }
    }

    public static void webviewLoadUrl(WebView webview, String url) {
        Logger.d("MobFoxNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/MobFoxNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");
        if (NetworkBridge.isNetworkEnabled("com.mobfox")) {
            // The URL is logged before loading; when access is off neither happens and no error is
            // raised.
            NetworkBridge.logWebviewLoadURLRequest(webview, url);
            webview.loadUrl(url);
        }
    }

    public static void webviewLoadData(WebView webview, String data, String mimeType, String encoding) {
        Logger.d("MobFoxNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/MobFoxNetworkBridge;->webviewLoadData(Landroid/webkit/WebView;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
        if (NetworkBridge.isNetworkEnabled("com.mobfox")) {
            // Unlike the URL load, the inline data here is neither logged nor recorded; it is only
            // gated.
            webview.loadData(data, mimeType, encoding);
        }
    }

    public static void webViewOnPageFinished(WebView webview, String url) {
        Logger.d("MobFoxNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/MobFoxNetworkBridge;->webViewOnPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
        // This is not gated: every call is logged with the package key.
        NetworkBridge.logWebviewPageFinished(webview, url, "com.mobfox");
    }

    public static <T> Request<T> volleyRequestQueueAdd(RequestQueue requestQueue, Request<T> req) {
        Logger.d("MobFoxNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/MobFoxNetworkBridge;->volleyRequestQueueAdd(Lcom/android/volley/RequestQueue;Lcom/android/volley/Request;)Lcom/android/volley/Request;");
        if (NetworkBridge.isNetworkEnabled("com.mobfox")) {
            // Only the first request for a URL creates an entry, holding time 0 and the package
            // key; a second request for the same URL keeps the existing pair.
            if (!NetworkBridge.pendingRequests.containsKey(req.getUrl()))
                NetworkBridge.pendingRequests.put(req.getUrl(), new Pair<>(0L, "com.mobfox"));
            // The request is queued and the result of RequestQueue.add is returned.
            return requestQueue.add(req);
        }
        // When access is off, the request is returned without being queued, so it never runs and
        // its listeners are never called.
        return req;
    }

}
