// Stand-in for the Prebid Mobile SDK (AAR only): the handler that asks the primary ad server for an interstitial.
package org.prebid.mobile.rendering.bidding.interfaces;

public interface InterstitialEventHandler {
}
