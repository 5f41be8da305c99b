// Stand-in for the Prebid Mobile SDK (AAR only): a rewarded ad unit and its last bid response.
package org.prebid.mobile.api.rendering;

import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;

public class RewardedAdUnit {
    private final String configId;
    private BidResponse bidResponse;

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
}
