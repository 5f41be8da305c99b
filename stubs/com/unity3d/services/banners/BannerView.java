// Stand-in for the closed Unity Ads SDK (com.unity3d.services): the banner view and its listener slot.
package com.unity3d.services.banners;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Never loads an ad or calls its listener, unlike Unity Ads' BannerView, which has load().
 */
public class BannerView extends RelativeLayout {
    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerClick(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerView);
    }

    private final String placementId;
    private IListener listener;

    public BannerView(Context context, String placementId) {
        super(context);
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public IListener getListener() {
        return listener;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }
}
