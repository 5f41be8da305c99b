// Stand-in for the Prebid Mobile SDK (AAR only): the dialog that plays a video interstitial.
package org.prebid.mobile.rendering.views.interstitial;

import android.app.Dialog;
import android.content.Context;

public class InterstitialVideo extends Dialog {
    public InterstitialVideo(Context context) {
        super(context);
    }
}
