/* Stand-in for the AppLovin MAX SDK (closed, not on Maven Central): only the members this project calls. */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.impl.mediation.ads.MaxAdViewImpl;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAdFormat adFormat;
    private final Map<String, String> extraParameters = new HashMap<>();
    private final MaxAdViewImpl impl = new MaxAdViewImpl();
    private View servedView;
    private Bundle servedCredentials;

    public MaxAdView(String adUnitId, MaxAdFormat adFormat, AppLovinSdk sdk, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
    }

    public String getAdUnitId() { return adUnitId; }

    public MaxAdFormat getAdFormat() { return adFormat; }

    public void setListener(MaxAdViewAdListener listener) { impl.setListener(listener); }

    public void setRevenueListener(MaxAdRevenueListener listener) { }

    public void setAdReviewListener(MaxAdReviewListener listener) { }

    public void setExtraParameter(String key, String value) { extraParameters.put(key, value); }

    public String getExtraParameter(String key) { return extraParameters.get(key); }

    /** The network's view that shows the banners this unit serves, and the credentials of the bid that won them (or null). */
    public void setServed(View adView, Bundle credentials) {
        servedView = adView;
        servedCredentials = credentials;
        addView(adView);
    }

    /** Serves one banner of this unit and tells the listener. */
    public void loadAd() {
        MaxAdViewAdListener listener = (MaxAdViewAdListener) impl.getListener();
        if (listener != null) listener.onAdLoaded(new MaxFullscreenAdStandIn.ServedAd(adUnitId, adFormat, servedView, servedCredentials));
    }
}
