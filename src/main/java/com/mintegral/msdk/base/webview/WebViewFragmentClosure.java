/*
 * Browser listener for WebViewFragment. It finishes the hosting activity on a close request or
 * after UrlSchemeUtils handles a clicked link, and it never lets the browser open URLs itself.
 */
package com.mintegral.msdk.base.webview;

import com.mintegral.msdk.base.utils.UrlSchemeUtils;

final class WebViewFragmentClosure implements BrowserView.Listener {
    final WebViewFragment fragment;

    WebViewFragmentClosure(WebViewFragment webViewFragment) {
        this.fragment = webViewFragment;
    }

    @Override
    public final void onCloseRequested() {
        this.fragment.getActivity().finish();
    }

    @Override
    public final void onLinkClicked(final String str) {
        // canHandle runs first, so handle only sees supported schemes. If handle returns false,
        // the activity stays open.
        if (UrlSchemeUtils.SchemeHandler.canHandle(str) && UrlSchemeUtils.SchemeHandler.handle(this.fragment.getActivity().getApplicationContext(), str)) {
            this.fragment.getActivity().finish();
        }
    }

    @Override
    public final boolean shouldOpenUrl(String str) {
        return false;
    }
}
