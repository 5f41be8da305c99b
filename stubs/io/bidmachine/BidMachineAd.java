// Stand-in for the BidMachine SDK (closed ad SDK): the base of its ads, holding the auction result.
package io.bidmachine;

public abstract class BidMachineAd<SelfType, RequestType, AdType, ParamsType, UnifiedType, ListenerType> {
    private AuctionResult auctionResult;

    public AuctionResult getAuctionResult() {
        return auctionResult;
    }

    public void setAuctionResult(AuctionResult auctionResult) {
        this.auctionResult = auctionResult;
    }
}
