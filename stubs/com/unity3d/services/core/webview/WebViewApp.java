// Stand-in for the closed Unity Ads SDK (com.unity3d.services): the web app that hosts the ads'
// web view; the SDK sets the current one when it starts.
package com.unity3d.services.core.webview;

public class WebViewApp {
    private static WebViewApp currentApp;
    private final WebView webView;

    public WebViewApp(WebView webView) {
        this.webView = webView;
    }

    public static WebViewApp getCurrentApp() {
        return currentApp;
    }

    public static void setCurrentApp(WebViewApp app) {
        currentApp = app;
    }

    public WebView getWebView() {
        return webView;
    }
}
