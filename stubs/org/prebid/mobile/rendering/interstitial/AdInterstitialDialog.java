// Stand-in for the Prebid Mobile SDK (AAR only): the dialog that shows an HTML interstitial.
package org.prebid.mobile.rendering.interstitial;

import android.app.Dialog;
import android.content.Context;

public class AdInterstitialDialog extends Dialog {
    public AdInterstitialDialog(Context context) {
        super(context);
    }
}
