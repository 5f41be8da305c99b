// Stand-in for the Google Mobile Ads SDK's Ad Manager banner view (closed SDK).
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.BaseAdView;

public class AdManagerAdView extends BaseAdView {
    public AdManagerAdView(Context context) {
        super(context, 0);
    }
}
