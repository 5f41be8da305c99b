/* Stand-in for the AppLovin MAX Unity plugin (closed): the private fields the project reads by reflection. */
package com.applovin.mediation.unity;

import android.graphics.Point;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The plugin's ad manager: keeps its ads by ad unit and hands every event on to the engine (kept in a list here). */
public class MaxUnityAdManager implements MaxAdViewAdListener, MaxRewardedAdListener, MaxAdRevenueListener, MaxAdReviewListener {
    private final Map<String, MaxInterstitialAd> mInterstitials = new HashMap<>();
    private final Map<String, MaxRewardedAd> mRewardedAds = new HashMap<>();
    private final Map<String, MaxAdView> mAdViews = new HashMap<>();
    private final Map<String, String> mAdViewPositions = new HashMap<>();
    private final Map<String, Point> mAdViewOffsets = new HashMap<>();
    /** The events sent to the engine, e.g. "OnInterstitialLoadedEvent:unit". */
    public final List<String> sentEvents = new ArrayList<>();

    /**
     * Only the event name and the ad unit are recorded here, joined by a colon; the plugin sends
     * the engine the ad's details as well.
     */
    private void send(String name, String adUnitId) {
        sentEvents.add(name + ":" + adUnitId);
    }

    private static String unit(MaxAd ad) {
        return ad != null ? ad.getAdUnitId() : null;
    }

    /**
     * Every ad format records the same generic event name here; the plugin names each event after
     * its format, such as OnInterstitialLoadedEvent or OnRewardedAdLoadedEvent.
     */
    @Override public void onAdLoaded(MaxAd ad) { send("OnAdLoadedEvent", unit(ad)); }
    @Override public void onAdDisplayed(MaxAd ad) { send("OnAdDisplayedEvent", unit(ad)); }
    @Override public void onAdHidden(MaxAd ad) { send("OnAdHiddenEvent", unit(ad)); }
    @Override public void onAdClicked(MaxAd ad) { send("OnAdClickedEvent", unit(ad)); }
    @Override public void onAdLoadFailed(String adUnitId, MaxError error) { send("OnAdLoadFailedEvent", adUnitId); }
    @Override public void onAdDisplayFailed(MaxAd ad, MaxError error) { send("OnAdDisplayFailedEvent", unit(ad)); }
    @Override public void onAdExpanded(MaxAd ad) { send("OnAdExpandedEvent", unit(ad)); }
    @Override public void onAdCollapsed(MaxAd ad) { send("OnAdCollapsedEvent", unit(ad)); }
    @Override public void onUserRewarded(MaxAd ad, MaxReward reward) { send("OnAdReceivedRewardEvent", unit(ad)); }
    @Override public void onAdRevenuePaid(MaxAd ad) { send("OnAdRevenuePaidEvent", unit(ad)); }
    @Override public void onCreativeIdGenerated(String creativeId, MaxAd ad) { send("OnAdReviewCreativeIdGeneratedEvent", unit(ad)); }
}
