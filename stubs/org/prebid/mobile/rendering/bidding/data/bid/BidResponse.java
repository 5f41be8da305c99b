// Stand-in for the Prebid Mobile SDK (AAR only): a bid response and its winning bid.
package org.prebid.mobile.rendering.bidding.data.bid;

public class BidResponse {
    private final Bid winningBid;

    public BidResponse(Bid winningBid) {
        this.winningBid = winningBid;
    }

    public Bid getWinningBid() {
        return winningBid;
    }
}
