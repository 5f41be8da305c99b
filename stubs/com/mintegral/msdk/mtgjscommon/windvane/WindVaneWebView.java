// Stand-in for the Mintegral SDK's template web view (closed SDK).
package com.mintegral.msdk.mtgjscommon.windvane;

import android.content.Context;
import android.webkit.WebView;

public class WindVaneWebView extends WebView {
    private Context apiManagerContext;
    private Object object;

    public WindVaneWebView(Context context) {
        super(context);
    }

    public void setApiManagerContext(Context context) {
        this.apiManagerContext = context;
    }

    /** The JS bridge object that the SDK's template preload attaches. */
    public Object getObject() {
        return object;
    }
}
