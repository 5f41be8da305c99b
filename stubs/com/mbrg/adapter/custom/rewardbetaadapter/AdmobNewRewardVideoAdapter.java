// Stand-in for Mintegral's custom AdMob adapter (closed): the rewarded adapter that holds the Mintegral ad.
package com.mbrg.adapter.custom.rewardbetaadapter;

public class AdmobNewRewardVideoAdapter {
    public Object rewardVideoHandler;
}
