// Stand-in for the closed Vungle SDK 6: a banner ad.
package com.vungle.warren;

import android.content.Context;
import android.widget.RelativeLayout;

public class VungleBanner extends RelativeLayout {
    public VungleBanner(Context context) {
        super(context);
    }
}
