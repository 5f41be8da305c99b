// Stand-in for the closed Vungle SDK 6: a banner ad; the served markup is set when an ad is loaded into it.
package com.vungle.warren;

import android.content.Context;
import android.widget.RelativeLayout;

public class VungleBanner extends RelativeLayout {
    String markup;

    public VungleBanner(Context context) {
        super(context);
    }

    /** Loads the served ad's markup into the banner. */
    public void setServed(String markup) {
        this.markup = markup;
    }
}
