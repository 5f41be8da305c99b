// Stand-in for the Prebid Mobile SDK (AAR only): a banner view and its last bid response.
package org.prebid.mobile.api.rendering;

import android.content.Context;
import android.widget.FrameLayout;

import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;

public class BannerView extends FrameLayout {
    private BidResponse bidResponse;

    public BannerView(Context context) {
        super(context);
    }

    public BidResponse getBidResponse() {
        return bidResponse;
    }

    public void setBidResponse(BidResponse bidResponse) {
        this.bidResponse = bidResponse;
    }
}
