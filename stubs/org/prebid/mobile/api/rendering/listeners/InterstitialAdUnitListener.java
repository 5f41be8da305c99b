// Stand-in for the Prebid Mobile SDK (AAR only): the interstitial ad unit's listener.
package org.prebid.mobile.api.rendering.listeners;

import org.prebid.mobile.api.exceptions.AdException;
import org.prebid.mobile.api.rendering.InterstitialAdUnit;

public interface InterstitialAdUnitListener {
    void onAdLoaded(InterstitialAdUnit unit);

    void onAdDisplayed(InterstitialAdUnit unit);

    void onAdFailed(InterstitialAdUnit unit, AdException exception);

    void onAdClicked(InterstitialAdUnit unit);

    void onAdClosed(InterstitialAdUnit unit);
}
