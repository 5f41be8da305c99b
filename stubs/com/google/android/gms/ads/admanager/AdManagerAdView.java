// Stand-in for the Google Mobile Ads SDK's Ad Manager banner view (closed SDK); the response that
// served it is set when it loads.
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.ResponseInfo;

public class AdManagerAdView extends BaseAdView {
    private ResponseInfo responseInfo;

    public AdManagerAdView(Context context) {
        super(context, 0);
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /** What the SDK records when an ad is served into the view. */
    public void setResponseInfo(ResponseInfo info) {
        responseInfo = info;
    }
}
