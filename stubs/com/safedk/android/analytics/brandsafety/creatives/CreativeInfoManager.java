// Stand-in for the SDK monitor's ad-creative inspection (a closed runtime): response streams are wrapped in a
// MonitoredStream; everything else is logged and passed through unchanged.
package com.safedk.android.analytics.brandsafety.creatives;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.safedk.android.internal.MonitoredStream;
import com.safedk.android.utils.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public class CreativeInfoManager {
    private static final String TAG = "SafeDKCreatives";

    public static InputStream wrapInputStream(String packageName, String url, InputStream in, Map<String, List<String>> headers) {
        return in == null ? null : new MonitoredStream(in, packageName, url);
    }

    public static OutputStream wrapOutputStream(String packageName, String url, OutputStream out) {
        return out;
    }

    public static void onResponseReceived(String packageName, String url) {
        Logger.d(TAG, packageName + " response from " + url);
    }

    public static void recordWebViewData(String data, String webView, String packageName) {
        Logger.d(TAG, packageName + " loads " + (data == null ? 0 : data.length()) + " chars into " + webView);
    }

    public static void onResourceLoaded(String packageName, WebView webView, String url) {
        Logger.d(TAG, packageName + " resource " + url);
    }

    public static WebResourceResponse onWebViewResponse(String packageName, String url, WebResourceResponse response) {
        Logger.d(TAG, packageName + " web response for " + url);
        return response;
    }
}
