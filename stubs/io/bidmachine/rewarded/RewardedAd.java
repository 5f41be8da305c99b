// Stand-in for the BidMachine SDK (closed ad SDK): a rewarded ad.
package io.bidmachine.rewarded;

import io.bidmachine.BidMachineAd;

public class RewardedAd extends BidMachineAd<RewardedAd, Object, Object, Object, Object, Object> {
}
