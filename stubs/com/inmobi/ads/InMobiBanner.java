// Stand-in for the closed InMobi SDK: a banner view.
package com.inmobi.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class InMobiBanner extends RelativeLayout {
    public InMobiBanner(Context context) {
        super(context);
    }
}
