// Stand-in for the Prebid Mobile SDK (AAR only): a rewarded ad unit, its last bid response and listener.
package org.prebid.mobile.api.rendering;

import org.prebid.mobile.api.rendering.listeners.RewardedAdUnitListener;
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;

public class RewardedAdUnit {
    private final String configId;
    private BidResponse bidResponse;
    private RewardedAdUnitListener listener;

    public RewardedAdUnit(String configId) {
        this.configId = configId;
    }

    public String getConfigId() {
        return configId;
    }

    public BidResponse getBidResponse() {
        return bidResponse;
    }

    public void setBidResponse(BidResponse bidResponse) {
        this.bidResponse = bidResponse;
    }

    public void setRewardedAdUnitListener(RewardedAdUnitListener listener) {
        this.listener = listener;
    }
}
