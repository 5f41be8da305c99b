package com.mibefen.sdk.configuration;

import com.mibefen.sdk.engine.AdSdk;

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

    /** Whether the fullscreen time limit applies to ads of the network. */
    public boolean isTimeLimited(AdSdk adSdk) {
        return interstitialTimeLimitSeconds > 0 && (timeLimitedAdNetworks.isEmpty() || timeLimitedAdNetworks.contains(adSdk));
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
