// Stand-in for the Mintegral SDK (closed ad SDK): a rewarded video ad; it keeps the listener it is given.
package com.mbridge.msdk.out;

public class MBRewardVideoHandler {
    private final String unitId;
    private RewardVideoListener listener;

    public MBRewardVideoHandler(String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public String getUnitId() {
        return unitId;
    }
}
