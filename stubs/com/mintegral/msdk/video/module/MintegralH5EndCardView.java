// Stand-in for the Mintegral SDK's web end card (closed SDK): loads the page that d() names in a WebView; the
// page's own script side is the closed SDK's.
package com.mintegral.msdk.video.module;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mintegral.msdk.base.utils.h;

public class MintegralH5EndCardView extends MintegralBaseView {
    private WebView webView;
    private boolean loadSuccess;
    private int closeDelayShowTime;

    public MintegralH5EndCardView(Context context) {
        super(context);
    }

    public MintegralH5EndCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The page's URL: the campaign's end card. */
    protected String d() {
        return b_3 == null ? null : b_3.getEndcard_url();
    }

    @Override
    public void preLoadData() {
        if (webView == null) {
            webView = new WebView(getContext());
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    loadSuccess = true;
                }
            });
            addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        String url = d();
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        }
    }

    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    /** A loaded page may be left with back. */
    public boolean canBackPress() {
        return loadSuccess;
    }

    /** This stand-in's pages are no playables. */
    public boolean isPlayable() {
        return false;
    }

    public void setCloseDelayShowTime(int seconds) {
        closeDelayShowTime = seconds;
    }

    public void toggleCloseBtn(int state) {
        h.a("MintegralH5EndCardView", "close button " + state);
    }

    public void readyStatus(int status) {
        h.a("MintegralH5EndCardView", "ready status " + status);
    }

    public void webviewshow() {
        h.a("MintegralH5EndCardView", "shown");
    }

    public void orientation(Configuration configuration) {
        h.a("MintegralH5EndCardView", "orientation " + configuration.orientation);
    }

    public void excuteTask() {
        h.a("MintegralH5EndCardView", "task");
    }
}
