package com.mibefen.sdk.engine.mediators.adcolony.banner;

import android.view.ViewGroup;

import com.adcolony.sdk.AdColonyAdView;

/**
 * An AdColony banner that the app registers: the container it shows the banner in; the banner
 * view is set in it when AdColony fills the request.
 */
public class AdColonyBannerWrapper {
    private final ViewGroup container;
    private AdColonyAdView adColonyAdView;

    public AdColonyBannerWrapper(ViewGroup container) {
        this.container = container;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public AdColonyAdView getAdColonyAdView() {
        return adColonyAdView;
    }

    public void setAdColonyAdView(AdColonyAdView adView) {
        adColonyAdView = adView;
    }
}
