// Stand-in for the Mintegral SDK's in-app browser view (closed SDK): only its listener type is used.
package com.mintegral.msdk.base.webview;

public class BrowserView {
    public interface Listener {
        void onCloseRequested();

        void onLinkClicked(String url);

        boolean shouldOpenUrl(String url);
    }
}
