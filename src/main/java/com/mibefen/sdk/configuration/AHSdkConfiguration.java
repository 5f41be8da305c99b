package com.mibefen.sdk.configuration;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The publisher's settings: api key, networks to monitor, debug, mute, fullscreen time limits.
 */
public class AHSdkConfiguration {
    private final String apiKey;
    private final AdSdk[] monitoredAdNetworks;
    private final AHSdkDebug sdkDebug;
    private final boolean muteAd;
    private final int interstitialTimeLimitSeconds;
    private final Set<AdSdk> timeLimitedAdNetworks;

    private AHSdkConfiguration(Builder builder) {
        apiKey = builder.apiKey;
        monitoredAdNetworks = builder.targetedNetworks;
        sdkDebug = builder.debug;
        muteAd = builder.muteAd;
        interstitialTimeLimitSeconds = builder.interstitialTimeLimitSeconds;
        timeLimitedAdNetworks = Collections.unmodifiableSet(builder.timeLimitedAdNetworks);
    }

    public String getApiKey() {
        return apiKey;
    }

    public AdSdk[] getMonitoredAdNetworks() {
        return monitoredAdNetworks;
    }

    /** The networks the fullscreen time limit is kept to; empty means all. */
    public Set<AdSdk> getMonitoredSpecificAdNetworks() {
        return timeLimitedAdNetworks;
    }

    public AHSdkDebug getDebug() {
        return sdkDebug;
    }

    public AHSdkDebug getSdkDebug() {
        return sdkDebug;
    }

    public boolean isDebugMode() {
        return sdkDebug != null && sdkDebug.isDebug();
    }

    public boolean isMuted() {
        return muteAd;
    }

    /** Fullscreen time limit in milliseconds, 0 when none. */
    public long getInterstitialTimeout() {
        return interstitialTimeLimitSeconds * 1000L;
    }

    /** The publisher's blocking time in seconds: none is set, so the block list's minimum applies. */
    public long getBlockingTime() {
        return 0L;
    }

    /** The fullscreen time limit in seconds, 0 for none. */
    public int getMaxDurationSeconds() {
        return interstitialTimeLimitSeconds;
    }

    /** The formats the fullscreen time limit applies to. */
    public AdFormat[] getAdFormats() {
        return new AdFormat[]{AdFormat.INTERSTITIAL, AdFormat.REWARDED, AdFormat.REWARDED_INTERSTITIAL};
    }

    /** The networks the fullscreen time limit is kept to; empty means every network. */
    public AdSdk[] getAdSdks() {
        return timeLimitedAdNetworks.toArray(new AdSdk[0]);
    }

    /** Creative ids the publisher had the SDK ignore: none can be set, so none. */
    public Set<String> getIgnoredCids() {
        return Collections.emptySet();
    }

    public static class Builder {
        private final String apiKey;
        private AdSdk[] targetedNetworks = AdSdk.values();
        private AHSdkDebug debug = new AHSdkDebug(false);
        private boolean muteAd;
        private int interstitialTimeLimitSeconds;
        private final Set<AdSdk> timeLimitedAdNetworks = EnumSet.noneOf(AdSdk.class);

        public Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public Builder withTargetedNetworks(AdSdk... adSdks) {
            targetedNetworks = adSdks;
            return this;
        }

        public Builder withDebugConfig(AHSdkDebug sdkDebug) {
            debug = sdkDebug;
            return this;
        }

        public Builder withMuteAd(boolean mute) {
            muteAd = mute;
            return this;
        }

        public Builder withInterstitialAdTimeLimit(int seconds) {
            interstitialTimeLimitSeconds = Math.max(seconds, 0);
            return this;
        }

        public Builder withInterstitialAdTimeLimit(int seconds, AdSdk... adSdks) {
            withInterstitialAdTimeLimit(seconds);
            timeLimitedAdNetworks.addAll(Arrays.asList(adSdks));
            return this;
        }

        public AHSdkConfiguration build() {
            return new AHSdkConfiguration(this);
        }
    }
}
