// Stand-in for the closed Unity Ads SDK (com.unity3d.services): the SDK's own web view.
package com.unity3d.services.core.webview;

import android.content.Context;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }
}
