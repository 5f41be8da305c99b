package com.mibefen.sdk.engine.mediators.adcolony.banner;

import android.view.ViewGroup;

import com.adcolony.sdk.AdColonyAdView;

/**
 * An AdColony banner registered through the SDK: the container it shows in and, once filled, its view.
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

    public void setAdColonyAdView(AdColonyAdView adColonyAdView) {
        this.adColonyAdView = adColonyAdView;
    }
}
