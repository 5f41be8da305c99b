// Stand-in for the Mintegral SDK (closed ad SDK): a rewarded video ad; it keeps the listener it is given.
package com.mbridge.msdk.out;

import com.mbridge.msdk.foundation.entity.CampaignEx;

public class MBRewardVideoHandler {
    private final String unitId;
    private RewardVideoListener listener;
    private CampaignEx campaign;

    public MBRewardVideoHandler(String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public String getUnitId() {
        return unitId;
    }

    public RewardVideoListener getRewardVideoListener() {
        return listener;
    }

    /** What a load keeps of the served campaign. */
    public void setCampaign(CampaignEx campaign) {
        this.campaign = campaign;
    }
}
