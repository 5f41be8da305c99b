package com.safedk.android.internal.partials;

import android.util.Pair;
import android.webkit.WebView;

import com.safedk.android.SafeDK;
import com.safedk.android.internal.MonitoredStream;
import com.safedk.android.utils.Logger;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Network switch of each SDK package, and the log of the requests and WebView loads that the network
 * bridges let through.
 */
public class NetworkBridge {

    private static final String logTag = "SafeDKNetwork";

    // The monitored response stream of each connection, told of the connection's disconnect.
    public static final Map<HttpURLConnection, MonitoredStream> streamsByConnection = new ConcurrentHashMap<>();

    // Volley requests queued but not yet made: url -> (start time, 0 while not timed; package).
    public static final Map<String, Pair<Long, String>> pendingRequests = new ConcurrentHashMap<>();

    public static boolean isNetworkEnabled(String packageName) {
        boolean enabled = SafeDK.getInstance().a(packageName).isOn("network");
        if (!enabled) {
            Logger.d(logTag, "Network access denied for " + packageName);
        }
        return enabled;
    }

    public static void monitorRequest(String packageName, long startTime, String url) {
        // The request is made, so it is no longer pending.
        pendingRequests.remove(url);
        Logger.d(logTag, packageName + " request " + url + " took " + (System.currentTimeMillis() - startTime) + " ms");
    }

    public static void logWebviewLoadURLRequest(WebView webView, String url) {
        Logger.d(logTag, webView + " loads " + url);
    }

    public static void logWebviewPageFinished(WebView webView, String url, String packageName) {
        Logger.d(logTag, packageName + " " + webView + " finished " + url);
    }
}
