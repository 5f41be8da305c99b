// Stand-in for the Pangle SDK (closed ad SDK): a loaded banner ad, its view and extra info.
package com.bytedance.sdk.openadsdk.api.banner;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class PAGBannerAd {
    private final View bannerView;
    private final Map<String, Object> mediaExtraInfo = new HashMap<>();
    private PAGBannerAdInteractionListener interactionListener;

    public PAGBannerAd(View bannerView) {
        this.bannerView = bannerView;
    }

    public View getBannerView() {
        return bannerView;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
        interactionListener = listener;
    }

    public PAGBannerAdInteractionListener getAdInteractionListener() {
        return interactionListener;
    }
}
