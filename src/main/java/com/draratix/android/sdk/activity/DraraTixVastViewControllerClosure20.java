/*
 * Web view client for the VAST view controller that sends each loaded resource and each
 * intercepted request to CreativeInfoManager under the "com.draratix" key. On a load error or an
 * SSL error it logs the details, hides the controller's loading view and calls the controller's
 * onLoadError. Its only state is the reference to that controller.
 */
package com.draratix.android.sdk.activity;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draratix.android.sdk.utility.DraraTixLog;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;

final class DraraTixVastViewControllerClosure20 extends WebViewClient {
    final DraraTixVastViewController controller;

    DraraTixVastViewControllerClosure20(DraraTixVastViewController draraTixVastViewController) {
        this.controller = draraTixVastViewController;
    }

    @Override
    public void onLoadResource(WebView webView, String str) {
        super.onLoadResource(webView, str);
        // Every resource URL is also handed to CreativeInfoManager under the "com.draratix" key.
        CreativeInfoManager.onResourceLoaded("com.draratix", webView, str);
    }

    @Override
    public final void onReceivedError(WebView webView, int i, String str, String str2) {
        super.onReceivedError(webView, i, str, str2);
        DraraTixLog.d("ERROR: " + i + " " + str);
        DraraTixLog.d("ERROR: " + str2);
        // 8 is View.GONE, so the loading indicator is removed from the layout before the
        // controller handles the failure.
        this.controller.loadingView.setVisibility(8);
        this.controller.onLoadError();
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // The base implementation cancels the load on an SSL error, so this override only reports
        // the failure.
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        DraraTixLog.d("ERROR: " + sslError.toString());
        this.controller.loadingView.setVisibility(8);
        this.controller.onLoadError();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String str) {
        // The base result is null, which tells the WebView to load the URL itself.
        // CreativeInfoManager receives that default, and whatever it returns is what the WebView
        // uses.
        return CreativeInfoManager.onWebViewResponse("com.draratix", str, super.shouldInterceptRequest(webView, str));
    }
}
