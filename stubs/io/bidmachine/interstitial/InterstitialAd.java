// Stand-in for the BidMachine SDK (closed ad SDK): an interstitial ad.
package io.bidmachine.interstitial;

import io.bidmachine.BidMachineAd;

public class InterstitialAd extends BidMachineAd<InterstitialAd, Object, Object, Object, Object, Object> {
}
