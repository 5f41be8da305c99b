// Stand-in for the Mintegral SDK (closed ad SDK): a rewarded video ad won by bidding.
package com.mbridge.msdk.out;

public class MBBidRewardVideoHandler extends MBRewardVideoHandler {
    public MBBidRewardVideoHandler(String unitId) {
        super(unitId);
    }
}
