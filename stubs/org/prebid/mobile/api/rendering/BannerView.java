// Stand-in for the Prebid Mobile SDK (AAR only): a banner view, its last bid response and listener.
package org.prebid.mobile.api.rendering;

import android.content.Context;
import android.widget.FrameLayout;

import org.prebid.mobile.api.rendering.listeners.BannerViewListener;
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;

public class BannerView extends FrameLayout {
    private BidResponse bidResponse;
    private BannerViewListener listener;

    public BannerView(Context context) {
        super(context);
    }

    public BidResponse getBidResponse() {
        return bidResponse;
    }

    public void setBidResponse(BidResponse bidResponse) {
        this.bidResponse = bidResponse;
    }

    public void setBannerViewListener(BannerViewListener listener) {
        this.listener = listener;
    }
}
