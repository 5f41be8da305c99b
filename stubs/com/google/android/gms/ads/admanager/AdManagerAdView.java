// Stand-in for the Google Mobile Ads SDK's Ad Manager banner view (closed SDK); the served creative is set when an ad is loaded into it.
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.BaseAdView;

public class AdManagerAdView extends BaseAdView {
    String creative;

    public AdManagerAdView(Context context) {
        super(context, 0);
    }

    /** Loads the served ad's creative into the view. */
    public void setServed(String creative) {
        this.creative = creative;
    }
}
