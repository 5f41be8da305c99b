// Stand-in for the closed AppLovin SDK (com.applovin.adview): the view that renders an AppLovin banner.
package com.applovin.adview;

import android.content.Context;
import android.widget.RelativeLayout;

public class AppLovinAdView extends RelativeLayout {
    public AppLovinAdView(Context context) {
        super(context);
    }
}
