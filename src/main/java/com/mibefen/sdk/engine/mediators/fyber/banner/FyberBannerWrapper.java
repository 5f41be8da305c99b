package com.mibefen.sdk.engine.mediators.fyber.banner;

import android.view.ViewGroup;

/**
 * A Fyber banner registered through the SDK: its placement and the container it shows in.
 */
public class FyberBannerWrapper {
    private final String placementId;
    private final ViewGroup container;

    public FyberBannerWrapper(String placementId, ViewGroup container) {
        this.placementId = placementId;
        this.container = container;
    }

    public String getPlacementId() {
        return placementId;
    }

    public ViewGroup getContainer() {
        return container;
    }
}
