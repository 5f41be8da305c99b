package com.mibefen.sdk.engine.mediators.fyber.banner;

import android.view.ViewGroup;

/** A FairBid banner that the app registers: the container it shows the banner in and its placement. */
public class FyberBannerWrapper {
    private final ViewGroup container;
    private final String placementId;

    public FyberBannerWrapper(ViewGroup container, String placementId) {
        this.container = container;
        this.placementId = placementId;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public String getPlacementId() {
        return placementId;
    }
}
