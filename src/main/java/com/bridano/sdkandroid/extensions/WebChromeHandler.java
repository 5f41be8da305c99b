/*
 * Stores each title the web view reports in the activity's pageTitle field, so the field holds the
 * last reported title.
 */
package com.bridano.sdkandroid.extensions;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Keeps the loaded page's title.
 */
class WebChromeHandler extends WebChromeClient {

    private final WebViewActivity activity;

    WebChromeHandler(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        activity.pageTitle = title;
    }
}
