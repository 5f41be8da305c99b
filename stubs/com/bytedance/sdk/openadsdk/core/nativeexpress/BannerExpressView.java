// Stand-in for the Pangle SDK (closed ad SDK): the view of an express banner, which keeps the
// served ad's JSON and shows it in its web view.
package com.bytedance.sdk.openadsdk.core.nativeexpress;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerExpressView extends FrameLayout {
    private final String materialJson;

    public BannerExpressView(Context context, String materialJson) {
        super(context);
        this.materialJson = materialJson;
    }
}
