// Stand-in for the closed Chartboost SDK: a banner ad view.
package com.chartboost.sdk.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class Banner extends FrameLayout implements Ad {
    public Banner(Context context) {
        super(context);
    }
}
