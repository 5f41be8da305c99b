// Stand-in for the closed ironSource mediation SDK: the banner view and its listener slot.
package com.ironsource.mediationsdk;

import android.content.Context;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    private final String placementName;
    private BannerListener bannerListener;

    public IronSourceBannerLayout(Context context, String placementName) {
        super(context);
        this.placementName = placementName;
    }

    public String getPlacementName() {
        return placementName;
    }

    public BannerListener getBannerListener() {
        return bannerListener;
    }

    public void setBannerListener(BannerListener listener) {
        bannerListener = listener;
    }

    public void removeBannerListener() {
        bannerListener = null;
    }
}
