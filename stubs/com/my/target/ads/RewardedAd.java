// Stand-in for the myTarget SDK (closed ad SDK): a rewarded ad and its listener.
package com.my.target.ads;

import com.my.target.common.BaseAd;
import com.my.target.common.models.AdBanner;
import com.my.target.common.models.IAdLoadingError;

public class RewardedAd extends BaseAd {
    public interface RewardedAdListener {
        void onLoad(RewardedAd ad);

        void onNoAd(IAdLoadingError error, RewardedAd ad);

        void onClick(RewardedAd ad);

        void onDismiss(RewardedAd ad);

        void onReward(Reward reward, RewardedAd ad);

        void onDisplay(RewardedAd ad);
    }

    private RewardedAdListener listener;
    private AdBanner banner;

    public RewardedAd(int slotId) {
        super(slotId);
    }

    public RewardedAdListener getListener() {
        return listener;
    }

    public void setListener(RewardedAdListener listener) {
        this.listener = listener;
    }

    /** What a load keeps of the served ad. */
    public void setBanner(AdBanner banner) {
        this.banner = banner;
    }
}
