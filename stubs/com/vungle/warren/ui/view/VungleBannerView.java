// Stand-in for the closed Vungle SDK 6: the view that renders a banner.
package com.vungle.warren.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

public class VungleBannerView extends FrameLayout {
    public VungleBannerView(Context context) {
        super(context);
    }
}
