// Stand-in for the myTarget SDK (closed ad SDK): a full-screen ad and its listener.
package com.my.target.ads;

import com.my.target.common.BaseAd;
import com.my.target.common.models.AdBanner;
import com.my.target.common.models.IAdLoadingError;

public class InterstitialAd extends BaseAd {
    public interface InterstitialAdListener {
        void onLoad(InterstitialAd ad);

        void onNoAd(IAdLoadingError error, InterstitialAd ad);

        void onClick(InterstitialAd ad);

        void onDismiss(InterstitialAd ad);

        void onVideoCompleted(InterstitialAd ad);

        void onDisplay(InterstitialAd ad);
    }

    private InterstitialAdListener listener;
    private AdBanner banner;

    public InterstitialAd(int slotId) {
        super(slotId);
    }

    public InterstitialAdListener getListener() {
        return listener;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** What a load keeps of the served ad. */
    public void setBanner(AdBanner banner) {
        this.banner = banner;
    }
}
