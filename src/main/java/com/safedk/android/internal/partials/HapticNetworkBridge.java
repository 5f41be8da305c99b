/*
 * Gates URL connections for the PACKAGE_NAME key with NetworkBridge.isNetworkEnabled and records
 * each request. urlConnectionGetInputStream wraps the response via
 * CreativeInfoManager.wrapInputStream. For HTTP connections whose wrapper is a MonitoredStream, it
 * files the stream in the shared NetworkBridge.streamsByConnection map, and
 * httpurlConnectionDisconnect later removes it. Both the stream path and the response-code path
 * pass NetworkBridge.monitorRequest a start time taken before the network call. Blocked calls
 * throw IOException, but disconnect always runs.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.MonitoredStream;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class HapticNetworkBridge {

    private static final String PACKAGE_NAME = "com.immersion";

    public static URLConnection urlOpenConnection(URL target) throws IOException {
        Logger.d("HapticNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/HapticNetworkBridge;->urlOpenConnection(Ljava/net/URL;)Ljava/net/URLConnection;");
        if (!NetworkBridge.isNetworkEnabled(PACKAGE_NAME)) {
            // Refused before openConnection, so no connection object is ever created.
            throw new IOException("Network access denied.");
        }
        return target.openConnection();
    }

    public static InputStream urlConnectionGetInputStream(URLConnection target) throws IOException {
        Logger.d("HapticNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/HapticNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");
        if (!NetworkBridge.isNetworkEnabled(PACKAGE_NAME)) {
            throw new IOException("Network access denied.");
        }

        // Taken before getHeaderFields and getInputStream, either of which can perform the HTTP
        // request, so the recorded time covers the round trip.
        long startTime = System.currentTimeMillis();
        String urlString = target.getURL().toString();

        // Headers are read before the input stream so they can be passed along with the response
        // stream to wrapInputStream.
        Map<String, List<String>> headerFields = target.getHeaderFields();
        InputStream inputStream = CreativeInfoManager.wrapInputStream(PACKAGE_NAME, urlString, target.getInputStream(), headerFields);
        // Only HTTP connections whose wrapper is a MonitoredStream are tracked. The entry stays in
        // the map until httpurlConnectionDisconnect removes it.
        if (target instanceof HttpURLConnection && inputStream instanceof MonitoredStream) {
            Logger.d("SafeDKNetwork", "following HttpURLConnection:" + target + " and stream: " + inputStream);

            NetworkBridge.streamsByConnection.put((HttpURLConnection) target, (MonitoredStream) inputStream);
        }

        // Runs only after the stream is obtained, so if getInputStream throws, no request is
        // recorded.
        NetworkBridge.monitorRequest(PACKAGE_NAME, startTime, urlString);

        return inputStream;
    }

    public static int httpUrlConnectionGetResponseCode(HttpURLConnection target) throws IOException {
        Logger.d("HapticNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/HapticNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");
        if (!NetworkBridge.isNetworkEnabled(PACKAGE_NAME)) {
            throw new IOException("Network access denied.");
        }

        long startTime = System.currentTimeMillis();
        // The response code is read before the URL is taken, so the request is complete when
        // monitorRequest and onResponseReceived run.
        int responseCode = target.getResponseCode();
        String urlString = target.getURL().toString();

        NetworkBridge.monitorRequest(PACKAGE_NAME, startTime, urlString);

        // Runs after monitorRequest and only after getResponseCode returned normally, so a failed
        // request reaches neither call.
        CreativeInfoManager.onResponseReceived(PACKAGE_NAME, urlString);

        return responseCode;
    }

    /**
     * When network is disabled, the connection is still disconnected and its tracked stream is
     * unregistered without being notified.
     */
    public static void httpurlConnectionDisconnect(HttpURLConnection target) {

        Logger.d("HapticNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/HapticNetworkBridge;->httpurlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");
        if (NetworkBridge.isNetworkEnabled(PACKAGE_NAME)) {
            try {
                // remove both fetches and unregisters the stream, so a second disconnect finds
                // null and does not notify the stream twice.
                MonitoredStream trackedStream = NetworkBridge.streamsByConnection.remove(target);
                if (trackedStream != null) {
                    trackedStream.onDisconnect();
                }
            } catch (Throwable ignored) {}
            target.disconnect();
        } else {
            try {
                NetworkBridge.streamsByConnection.remove(target);
            } catch (Throwable ignored) {}
            // Disconnect is never blocked; only onDisconnect is skipped on this branch.
            target.disconnect();
        }
    }

}
