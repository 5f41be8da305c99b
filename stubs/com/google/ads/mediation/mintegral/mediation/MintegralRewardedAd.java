// Stand-in for Google's Mintegral mediation adapter (closed): the rewarded adapter that holds the Mintegral ad.
package com.google.ads.mediation.mintegral.mediation;

public class MintegralRewardedAd {
    public Object rewardVideoHandler;
}
