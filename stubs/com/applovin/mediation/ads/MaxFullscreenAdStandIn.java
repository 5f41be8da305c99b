/* Stand-in for the AppLovin MAX SDK (closed, not on Maven Central): only the members this project calls. */
package com.applovin.mediation.ads;

import android.os.Bundle;

import com.applovin.mediation.MaxAd;
import com.applovin.impl.sdk.AppLovinAdBase;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxMediatedNetworkInfo;
import com.applovin.mediation.MaxNetworkResponseInfo;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.Collections;
import java.util.List;

/** What the stand-in ads share: the ad unit, the listener, and the served ad their loads make. */
abstract class MaxFullscreenAdStandIn {
    final String adUnitId;
    final MaxAdFormat format;
    MaxAdListener listener;
    MaxAd loadedAd;
    MaxAd shownAd;
    AppLovinAdBase served;

    /** The AppLovin ad (its server response) that the next load serves. */
    public void setServed(AppLovinAdBase served) { this.served = served; }

    MaxFullscreenAdStandIn(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() { return adUnitId; }

    /** Serves one ad of this unit and tells the listener. */
    public void loadAd() {
        loadedAd = new ServedAd(adUnitId, format, served, null);
        if (listener != null) listener.onAdLoaded(loadedAd);
    }

    public boolean isReady() { return loadedAd != null; }

    /** Shows the loaded ad: displayed, and the reward of a rewarded ad; it stays on screen until {@link #closeAd()}. */
    public void showAd() {
        if (listener == null) return;
        if (loadedAd == null) {
            listener.onAdDisplayFailed(null, null);
            return;
        }
        shownAd = loadedAd;
        loadedAd = null;
        listener.onAdDisplayed(shownAd);
        if (listener instanceof MaxRewardedAdListener) ((MaxRewardedAdListener) listener).onUserRewarded(shownAd, null);
    }

    /** The user closes the shown ad: the listener hears it hidden. */
    public void closeAd() {
        if (listener != null && shownAd != null) listener.onAdHidden(shownAd);
        shownAd = null;
    }

    /** A served ad: the network's ad (its AppLovin ad, or the banner's view) and, when a bid won it, the bid's credentials. */
    static final class ServedAd implements MaxAd, MaxAdWaterfallInfo, MaxNetworkResponseInfo, MaxMediatedNetworkInfo {
        private final String adUnitId;
        private final MaxAdFormat format;
        private final Object networkAd;
        private final Bundle credentials;

        ServedAd(String adUnitId, MaxAdFormat format, Object networkAd, Bundle credentials) {
            this.adUnitId = adUnitId;
            this.format = format;
            this.networkAd = networkAd;
            this.credentials = credentials;
        }

        public MaxAdFormat getFormat() { return format; }
        public String getAdUnitId() { return adUnitId; }
        public String getNetworkName() { return "AppLovin"; }
        public String getNetworkPlacement() { return adUnitId; }
        public String getCreativeId() { return Integer.toHexString(adUnitId.hashCode()); }
        public AppLovinSdkUtils.Size getSize() { return format == MaxAdFormat.BANNER ? new AppLovinSdkUtils.Size(320, 50) : new AppLovinSdkUtils.Size(0, 0); }
        public MaxAdWaterfallInfo getWaterfall() { return this; }
        public List<MaxNetworkResponseInfo> getNetworkResponses() {
            return credentials == null ? Collections.emptyList() : Collections.singletonList(this);
        }
        public AdLoadState getAdLoadState() { return AdLoadState.AD_LOADED; }
        public MaxMediatedNetworkInfo getMediatedNetwork() { return this; }
        public Bundle getCredentials() { return credentials; }
        public String getName() { return getNetworkName(); }
        public String getAdapterClassName() { return "com.applovin.mediation.adapters.AppLovinMediationAdapter"; }
    }
}
