// Stand-in for the Mintegral SDK (closed ad SDK): an interstitial video ad; it keeps the listener it is given.
package com.mbridge.msdk.interstitialvideo.out;

import com.mbridge.msdk.foundation.entity.CampaignEx;

public class MBInterstitialVideoHandler {
    private final String unitId;
    private InterstitialVideoListener listener;
    private CampaignEx campaign;

    public MBInterstitialVideoHandler(String unitId) {
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public String getUnitId() {
        return unitId;
    }

    public InterstitialVideoListener getInterstitialVideoListener() {
        return listener;
    }

    /** What a load keeps of the served campaign. */
    public void setCampaign(CampaignEx campaign) {
        this.campaign = campaign;
    }
}
