// Stand-in for the BidMachine SDK (closed ad SDK): the base of its ads, holding the auction result.
package io.bidmachine;

import android.view.View;

public abstract class BidMachineAd<SelfType, RequestType, AdType, ParamsType, UnifiedType, ListenerType> {
    private AuctionResult auctionResult;
    private View adView;

    public AuctionResult getAuctionResult() {
        return auctionResult;
    }

    public void setAuctionResult(AuctionResult auctionResult) {
        this.auctionResult = auctionResult;
    }

    /** The view a loaded ad renders its creative in. */
    public void setAdView(View adView) {
        this.adView = adView;
    }
}
