// Stand-in for the Prebid Mobile SDK (AAR only): the rewarded ad unit's listener.
package org.prebid.mobile.api.rendering.listeners;

import org.prebid.mobile.api.exceptions.AdException;
import org.prebid.mobile.api.rendering.RewardedAdUnit;

public interface RewardedAdUnitListener {
    void onAdLoaded(RewardedAdUnit unit);

    void onAdDisplayed(RewardedAdUnit unit);

    void onAdFailed(RewardedAdUnit unit, AdException exception);

    void onAdClicked(RewardedAdUnit unit);

    void onAdClosed(RewardedAdUnit unit);

    void onUserEarnedReward(RewardedAdUnit unit);
}
