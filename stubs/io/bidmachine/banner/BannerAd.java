// Stand-in for the BidMachine SDK (closed ad SDK): a banner ad.
package io.bidmachine.banner;

import io.bidmachine.BidMachineAd;

public class BannerAd extends BidMachineAd<BannerAd, Object, Object, Object, Object, Object> {
}
