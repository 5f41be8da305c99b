/*
 * Decides for each navigation whether the web view loads the link itself or hands it to another
 * app through the activity's static helpers.
 */
package com.bridano.sdkandroid.extensions;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web pages load in the view; other links (store, mail, phone) go to the app that handles them.
 */
class WebPageClient extends WebViewClient {

    private final WebViewActivity activity;

    WebPageClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            // False lets the web view load http and https links itself.
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // A link no installed app resolves is dropped; true is returned either way, so the web
        // view never loads a non-web link.
        if (WebViewActivity.safeResolveActivity(intent, activity.getPackageManager()) != null) {
            WebViewActivity.safeStartActivityFromWebView(activity, intent);
        }
        return true;
    }
}
