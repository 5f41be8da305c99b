/* Stand-in for the AppLovin MAX SDK (closed, not on Maven Central): only the members this project calls. */
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
    default void onRewardedVideoStarted(MaxAd ad) {}
    default void onRewardedVideoCompleted(MaxAd ad) {}
}
