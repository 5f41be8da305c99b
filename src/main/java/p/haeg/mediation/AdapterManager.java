/*
 * Process-wide registry that loads SDK configuration into JSON and parsed objects, then builds and
 * caches configuration objects for each network and ad format on demand. The constructor and reset
 * run the same load order: native-ad support and ad-supported JSON first, then adapter details by
 * format, then the version manager is fed these, then stats and the SPL pattern. getAdapter and
 * getFormatAdapter look in two nested maps keyed by AdSdk, then AdFormat, and fall through to
 * createAdapter or createFormatAdapter, which store what they build. Support and version checks
 * read the JSON held since the last construction or reset.
 */
package p.haeg.mediation;

import android.text.TextUtils;

import com.mibefen.sdk.adapter.AdapterMismatchListener;
import com.mibefen.sdk.configuration.model.adapter.RefAdapterConfigDetails;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterManager {

    public static volatile AdapterManager mInstance;
    public static final Object lock = new Object();
    /**
     * Parses each entry of the "adapters" array into a RefAdapterConfigDetails.
     */
    public final Gson gson = new GsonBuilder().create();
    public StatsTracker statsTracker;
    /**
     * Objects built by createAdapter, keyed by SDK and then format. An SDK key can map to null
     * once getAdapter has seen it before anything was built for it.
     */
    public final Map<AdSdk, Map<AdFormat, Object>> adapterCache = new HashMap<>();
    /**
     * Objects built by createFormatAdapter, keyed and filled the same way as adapterCache.
     */
    public final Map<AdSdk, Map<AdFormat, MediationConfig>> formatAdapterCache = new HashMap<>();
    /**
     * One details object per format; a later "adapters" entry with the same format replaces an
     * earlier one.
     */
    public final Map<AdFormat, RefAdapterConfigDetails> formatConfigs = new HashMap<>();
    /**
     * Supplies the SPL pattern; stays null until initSplConfig runs.
     */
    public SplConfig splConfig;

    public JSONObject nativeAdConfig;
    public JSONObject adSupportedConfig;
    /**
     * True when the native-ad JSON is null or has no keys; holds its initial true until
     * updateNativeAdFlag first runs.
     */
    public boolean nativeAdsEmpty = true;

    public AdapterManager() {
        initNativeAdSupport();
        initAdSupported();
        initAdapterConfigs();
        // This runs before updateNativeAdFlag, so on first construction the version manager
        // receives the field's initial true.
        applyConfigs(nativeAdsEmpty);
        updateNativeAdFlag();
        initStats();
        initSplConfig();
    }

    /**
     * Double-checked locking on lock; mInstance is volatile, so another thread that sees the
     * reference also sees the constructor's writes.
     */
    public static AdapterManager getInstance() {
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new AdapterManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Uses the argument, not the nativeAdsEmpty field, together with the two JSON objects loaded
     * by the init methods.
     */
    public final void applyConfigs(boolean isNativeAdFromConfigEmpty) {
        AdapterVersionManager adapterVersionManager = AdapterVersionManager.INSTANCE;
        adapterVersionManager.applyConfig(
                nativeAdConfig,
                adSupportedConfig,
                isNativeAdFromConfigEmpty
        );
    }

    public String getSdkVersion(AdSdk adSdk) {
        return AdapterVersionManager.INSTANCE.getAdapterVersion(adSdk);
    }

    /**
     * Registers the SDK key with a null map if it is absent. A format key that is present is
     * returned as stored, even when its value is null; otherwise createAdapter builds and caches
     * the object. Example: the first (ADMOB, BANNER) call finds a null map and builds an
     * AdMobBannerConfig; the second returns that same instance. Combinations createAdapter rejects
     * are not cached, so they are retried on every call.
     */
    public Object getAdapter(AdSdk sdk, AdFormat adFormat) {
        if (!adapterCache.containsKey(sdk)) {
            adapterCache.put(sdk, null);
        }
        Map<AdFormat, Object> currentItem = adapterCache.get(sdk);
        return (currentItem != null && currentItem.containsKey(adFormat)) ? adapterCache.get(sdk).get(adFormat) : createAdapter(sdk, adFormat);
    }

    /**
     * Depends on initSplConfig having run, which the constructor does.
     */
    public Pattern getSplPattern() {
        return splConfig.getPattern();
    }

    /**
     * Keeps an existing tracker across reset and only reloads its sizes.
     */
    public final void initStats() {
        if (statsTracker == null) {
            statsTracker = new StatsTracker();
        }
        statsTracker.loadSizes();
    }

    /**
     * Any exception leaves an empty object. isAdSdkEnabled then falls back to its default of true
     * for every SDK, rather than returning false as it does for null.
     */
    public final void initAdSupported() {
        try {
            JSONObject adSupportedJsonObject = SdkConfigHolder.INSTANCE.getSdkConfigHolder().getObject("ad_supported");
            adSupportedConfig = adSupportedJsonObject;
        } catch (Exception e) {
            adSupportedConfig = new JSONObject();
            MibeFenLogger.ignoreError(e);
        }
    }
    /**
     * Only JSONException is caught, so a bad entry stops the loop and keeps the entries parsed
     * before it. The map is not cleared here, so a reload keeps formats that the new array no
     * longer lists.
     */
    public final void initAdapterConfigs() {
        try {
            JSONArray adapterConfigsJsonArray = SdkConfigHolder.INSTANCE.getSdkConfigHolder().getArray("adapters");
            for (int index = 0; index < adapterConfigsJsonArray.length(); index++) {
                String jsonString = adapterConfigsJsonArray.get(index).toString();
                RefAdapterConfigDetails refAdapterConfigDetails = gson.fromJson(jsonString, RefAdapterConfigDetails.class);
                formatConfigs.put(refAdapterConfigDetails.getAdFormat(), refAdapterConfigDetails);
            }
        } catch (JSONException jsonException) {
            MibeFenLogger.ignoreError(jsonException);
        }
    }

    /**
     * On failure an empty object is used. updateNativeAdFlag then reports it as empty, and
     * isVersionSupported finds no array for any SDK.
     */
    public final void initNativeAdSupport() {
        try {
            JSONObject nativeAdConfigJsonObject = SdkConfigHolder.INSTANCE.getSdkConfigHolder().getObject("native_ad_support");
            nativeAdConfig = nativeAdConfigJsonObject;
        } catch (Exception e) {
            nativeAdConfig = new JSONObject();
            MibeFenLogger.ignoreError(e);
        }
    }

    /**
     * Reuses the existing SplConfig and loads the "spl" array into it; nothing here catches a
     * failure.
     */
    public final void initSplConfig() {
        if (splConfig == null) {
            splConfig = new SplConfig();
        }
        JSONArray splJson = SdkConfigHolder.INSTANCE.getSdkConfigHolder().getArray("spl");
        splConfig.load(splJson);
    }

    public boolean hasAdapterConfigs() {
        return formatConfigs.size() > 0;
    }

    /**
     * Clearing both caches makes the next lookup rebuild from the reloaded JSON. formatConfigs is
     * not cleared, and updateNativeAdFlag is not called, so applyConfigs gets the flag as last
     * computed.
     */
    public void reset() {
        adapterCache.clear();
        formatAdapterCache.clear();
        initNativeAdSupport();
        initAdSupported();
        initAdapterConfigs();
        applyConfigs(nativeAdsEmpty);
        initStats();
        initSplConfig();
    }

    /**
     * Converts hours to milliseconds, e.g. 2 hours gives 2 * 3600 * 1000 = 7,200,000.
     */
    public long getAdCacheMillis() {
        return SdkConfigHolder.INSTANCE.getBlockListConfig().getAdCacheHours() * 60 * 60 * 1000L;
    }

    /**
     * JSONObject.length counts keys, so an object with no keys counts as empty.
     */
    public final void updateNativeAdFlag() {
        nativeAdsEmpty =  nativeAdConfig == null
                || nativeAdConfig.length() < 1;
    }

    public void setMismatchListener(AdapterMismatchListener adapterMismatchListener) {
        AdapterVersionManager.INSTANCE.setMismatchListener(adapterMismatchListener);
    }

    /**
     * REWARDED and REWARDED_INTERSTITIAL share one class. Any other format leaves adapter null,
     * and that null is still cached. These objects are built from getCachedNetworkConfig, while
     * createAdapter uses getNetworkConfig.
     */
    public final MediationConfig createFormatAdapter(AdSdk adSdk, AdFormat adFormat) {
        MediationConfig adapter = null;
        switch (adFormat) {
            case BANNER:
                adapter = new BannerFormatConfig(getCachedNetworkConfig(adSdk));
                break;
            case INTERSTITIAL:
                adapter = new InterstitialFormatAdapter(getCachedNetworkConfig(adSdk));
                break;
            case REWARDED:
            case REWARDED_INTERSTITIAL:
                adapter = new RewardedFormatAdapter(getCachedNetworkConfig(adSdk));
                break;
            case NATIVE:
                adapter = new NativeFormatAdapter(getCachedNetworkConfig(adSdk));
                break;
        }
        // Creates the inner map on first use, including when getFormatAdapter has stored a null
        // placeholder for the SDK.
        if (formatAdapterCache.get(adSdk) == null) {
            formatAdapterCache.put(adSdk, new HashMap<>());
        }
        formatAdapterCache.get(adSdk).put(adFormat, adapter);
        return adapter;
    }

    /**
     * Looks up the lower-case SDK name as a boolean. A missing key counts as enabled; a null
     * config disables every SDK.
     */
    public boolean isAdSdkEnabled(AdSdk adSdk) {
        if (adSupportedConfig == null) {
            return false;
        }
        return adSupportedConfig.optBoolean(adSdk.getLowerCaseName(), true);
    }

    /**
     * Requires the SDK to be enabled and to have an array under its lower-case name in the
     * native-ad JSON. Non-object entries are skipped. An entry matches when
     * compareVersions(ad_ver, installed adapter version) and compareVersions("2.18.0", sdk_ver)
     * are both non-negative, with "99999" used for a missing key. The first match returns true.
     */
    public boolean isVersionSupported(AdSdk adSdk) {
        JSONArray adapterConfigForAdSdk;
        if (isAdSdkEnabled(adSdk)) {
            adapterConfigForAdSdk = nativeAdConfig.optJSONArray(adSdk.getLowerCaseName());
        } else {
            return false;
        }
        if (adapterConfigForAdSdk == null) {
            return false;
        }
        for (int i = 0; i < adapterConfigForAdSdk.length(); i++) {
            JSONObject adVersionEntry = adapterConfigForAdSdk.optJSONObject(i);
            if (adVersionEntry == null) continue;
            String supportedAdVersion = adVersionEntry.optString("ad_ver", "99999");
            String supportedSdkVersion = adVersionEntry.optString("sdk_ver", "99999");
            if (AdUtilsKt.compareVersions(supportedAdVersion, getSdkVersion(adSdk)) >= 0 && AdUtilsKt.compareVersions("2.18.0", supportedSdkVersion) >= 0) {
                return true;
            }
        }
        return false;
    }

    // Resolves the ad SDK behind an adapter class name; ADMOB and GAM keep the current SDK when they resolve to each other.
    public AdSdk resolveAdSdk(AdSdk currentAdSdk, String adapterClass, AdFormat adFormat) {
        AdSdk resolvedAdSdk = AdSdk.NONE;
        // A null or empty class name gives NONE.
        if (TextUtils.isEmpty(adapterClass)) {
            return resolvedAdSdk;
        }
        // A format with no adapter details also gives NONE.
        if (formatConfigs.containsKey(adFormat)) {
            RefAdapterConfigDetails refAdapterConfigDetails = formatConfigs.get(adFormat);
            resolvedAdSdk = refAdapterConfigDetails.getAdSdkByAdapterName(adapterClass);
            if (currentAdSdk == AdSdk.ADMOB && resolvedAdSdk == AdSdk.GAM) {
                return currentAdSdk;
            } else if (currentAdSdk == AdSdk.GAM && resolvedAdSdk == AdSdk.ADMOB){
                return currentAdSdk;
            }
            return resolvedAdSdk;
        }
        return resolvedAdSdk;
    }

    /**
     * Per-SDK JSON used by createAdapter.
     */
    public final JSONObject getNetworkConfig(AdSdk adSdk) {
        return SdkConfigHolder.INSTANCE.getSdkConfig().getAdSdkConfig(adSdk);
    }

    /**
     * Per-SDK mediation JSON used by createFormatAdapter.
     */
    public final JSONObject getCachedNetworkConfig(AdSdk adSdk) {
        return SdkConfigHolder.INSTANCE.getSdkConfig().getMediationConfig(adSdk);
    }

    public int getMaxStats() {
        // Uses 5 when "dp_max_stats" is absent.
        return SdkConfigHolder.INSTANCE.getSdkConfigHolder().getInt("dp_max_stats", 5);
    }

    /**
     * Picks a class by SDK and then by format, passing it that SDK's network JSON. Unsupported
     * combinations return null before the caching step and so are never cached.
     */
    public final Object createAdapter(AdSdk adSdk, AdFormat adFormat) {
        Object adapter = null;
        switch (adSdk) {
            case ADMOB:
                switch (adFormat) {
                    case BANNER:
                        adapter = new AdMobBannerConfig(getNetworkConfig(AdSdk.ADMOB));
                        break;
                    case REWARDED:
                        adapter = new RewardedConfig(getNetworkConfig(AdSdk.ADMOB));
                        break;
                    case REWARDED_INTERSTITIAL:
                        adapter = new AdMobRewardedInterstitialConfig(getNetworkConfig(AdSdk.ADMOB));
                        break;
                    case INTERSTITIAL:
                        adapter = new AdMobInterstitialConfig(getNetworkConfig(AdSdk.ADMOB));
                        break;
                    case NATIVE:
                        adapter = new AdMobNativeConfig(getNetworkConfig(AdSdk.ADMOB));
                        break;
                    default:
                        return null;
                }
                break;
            case INMOBI:
                switch (adFormat) {
                    case BANNER:
                        adapter = new InMobiBannerAdapter(getNetworkConfig(AdSdk.INMOBI));
                        break;
                    case INTERSTITIAL:
                        adapter = new InMobiInterstitialAdapter(getNetworkConfig(AdSdk.INMOBI));
                        break;
                    case REWARDED:
                        adapter = new RewardedIViewConfig(getNetworkConfig(AdSdk.INMOBI));
                        break;
                    case NATIVE:
                        adapter = new NativeJsonConfigWrapper(getNetworkConfig(AdSdk.INMOBI));
                        break;
                    default:
                        return null;
                }
                break;
            case BIGO_ADS:
                switch (adFormat) {
                    case BANNER:
                        adapter = new BigoBannerConfig(getNetworkConfig(AdSdk.BIGO_ADS));
                        break;
                    case INTERSTITIAL:
                        adapter = new BigoInterstitialConfig(getNetworkConfig(AdSdk.BIGO_ADS));
                        break;
                    case REWARDED:
                        adapter = new BigoRewardedConfig(getNetworkConfig(AdSdk.BIGO_ADS));
                        break;
                    case NATIVE:
                        adapter = new NativeLandingPageConfig(getNetworkConfig(AdSdk.BIGO_ADS));
                        break;
                    default:
                        return null;
                }
                break;
            case FYBER:
                switch (adFormat) {
                    case BANNER:
                        adapter = new BannerConfig(getNetworkConfig(AdSdk.FYBER));
                        break;
                    case INTERSTITIAL:
                        adapter = new FyberInterstitialAdapter(getNetworkConfig(AdSdk.FYBER));
                        break;
                    case REWARDED:
                        adapter = new FyberRewardedConfig(getNetworkConfig(AdSdk.FYBER));
                        break;
                    default:
                        return null;
                }
                break;
            case MESON:
                switch (adFormat) {
                    case BANNER:
                        adapter = new MesonBannerAdapter(getNetworkConfig(AdSdk.MESON));
                        break;
                    case INTERSTITIAL:
                        adapter = new MesonInterstitialConfig(getNetworkConfig(AdSdk.MESON));
                        break;
                    case REWARDED:
                        adapter = new MesonRewardedConfig(getNetworkConfig(AdSdk.MESON));
                        break;
                    // MESON NATIVE leaves adapter null but still reaches the caching step, so
                    // later getAdapter calls return that cached null without rebuilding.
                    case NATIVE:
                        break;
                    default:
                        return null;
                }
                break;
            case MYTARGET:
                switch (adFormat) {
                    case BANNER:
                        adapter = new BannerAdConfig(getNetworkConfig(AdSdk.MYTARGET));
                        break;
                    case INTERSTITIAL:
                        adapter = new InterstitialWebViewConfig(getNetworkConfig(AdSdk.MYTARGET));
                        break;
                    case REWARDED:
                        adapter = new RewardedAdData(getNetworkConfig(AdSdk.MYTARGET));
                        break;
                    case NATIVE:
                        adapter = new NativeAdPayload(getNetworkConfig(AdSdk.MYTARGET));
                        break;
                    default:
                        return null;
                }
                break;
            case MINTEGRAL:
                switch (adFormat) {
                    case BANNER:
                        adapter = new BannerNetworkConfig(getNetworkConfig(AdSdk.MINTEGRAL));
                        break;
                    case INTERSTITIAL:
                        adapter = new InterstitialConfig(getNetworkConfig(AdSdk.MINTEGRAL));
                        break;
                    case REWARDED:
                        adapter = new MintegralRewardedAdapter(getNetworkConfig(AdSdk.MINTEGRAL));
                        break;
                    case NATIVE:
                        adapter = new MintegralNativeConfig(getNetworkConfig(AdSdk.MINTEGRAL));
                        break;
                    default:
                        return null;
                }
                break;
            case IRONSOURCE:
                switch (adFormat) {
                    case BANNER:
                        adapter = new IronSourceBannerAdapter(getNetworkConfig(AdSdk.IRONSOURCE));
                        break;
                    case INTERSTITIAL:
                        adapter = new IronSourceInterstitialAdapter(getNetworkConfig(AdSdk.IRONSOURCE));
                        break;
                    case REWARDED:
                        adapter = new IronSourceRewardedAdapter(getNetworkConfig(AdSdk.IRONSOURCE));
                        break;
                    default:
                        return null;
                }
                break;
            case PREBID:
                switch (adFormat) {
                    case BANNER:
                        adapter = new PrebidAdNetworkBannerConfig(getNetworkConfig(AdSdk.PREBID));
                        break;
                    case INTERSTITIAL:
                        adapter = new PrebidInterstitialConfig(getNetworkConfig(AdSdk.PREBID));
                        break;
                    case REWARDED:
                        adapter = new PrebidRewardedConfig(getNetworkConfig(AdSdk.PREBID));
                        break;
                    case NATIVE:
                        adapter = new NativeAdFallbackConfig(getNetworkConfig(AdSdk.PREBID));
                        break;
                    default:
                        return null;
                }
                break;
            case ADCOLONY:
                switch (adFormat) {
                    case BANNER:
                        adapter = new AdColonyBannerAdapter(getNetworkConfig(AdSdk.ADCOLONY));
                        break;
                    case INTERSTITIAL:
                        adapter = new InterstitialAdParams(getNetworkConfig(AdSdk.ADCOLONY));
                        break;
                    case REWARDED:
                        adapter = new RewardedAdParams(getNetworkConfig(AdSdk.ADCOLONY));
                        break;
                    default:
                        return null;
                }
                break;
            // MAX requests use the AppLovin classes and APPLOVIN's network JSON, but the result is
            // cached under MAX.
            case APPLOVIN:
            case MAX:
                switch (adFormat) {
                    case BANNER:
                        adapter = new AppLovinBannerAdapter(getNetworkConfig(AdSdk.APPLOVIN));
                        break;
                    case INTERSTITIAL:
                        adapter = new AppLovinInterstitialConfig(getNetworkConfig(AdSdk.APPLOVIN));
                        break;
                    case REWARDED:
                        adapter = new AppLovinRewardedConfig(getNetworkConfig(AdSdk.APPLOVIN));
                        break;
                    case NATIVE:
                        adapter = new NativeAdConfig(getNetworkConfig(AdSdk.APPLOVIN));
                        break;
                    default:
                        return null;
                }
                break;
            case CHARTBOOST:
                switch (adFormat) {
                    case BANNER:
                        adapter = new ChartboostBannerConfig(getNetworkConfig(AdSdk.CHARTBOOST));
                        break;
                    case INTERSTITIAL:
                        adapter = new ChartboostAd(getNetworkConfig(AdSdk.CHARTBOOST));
                        break;
                    case REWARDED:
                        adapter = new ChartboostRewardedConfig(getNetworkConfig(AdSdk.CHARTBOOST));
                        break;
                    default:
                        return null;
                }
                break;
            case FACEBOOK:
                switch (adFormat) {
                    case BANNER:
                        adapter = new RemoteAdConfig(getNetworkConfig(AdSdk.FACEBOOK));
                        break;
                    case INTERSTITIAL:
                        adapter = new InterstitialAdConfig(getNetworkConfig(AdSdk.FACEBOOK));
                        break;
                    case REWARDED:
                        adapter = new FacebookRewardedConfig(getNetworkConfig(AdSdk.FACEBOOK));
                        break;
                    case NATIVE:
                        adapter = new FacebookNativeAdapter(getNetworkConfig(AdSdk.FACEBOOK));
                        break;
                    default:
                        return null;
                }
                break;
            case GAM:
                switch (adFormat) {
                    case BANNER:
                        adapter = new GamBannerConfig(getNetworkConfig(AdSdk.GAM));
                        break;
                    case REWARDED:
                        adapter = new GamRewardedAdapter(getNetworkConfig(AdSdk.GAM));
                        break;
                    case REWARDED_INTERSTITIAL:
                        adapter = new GamRewardedInterstitialConfig(getNetworkConfig(AdSdk.GAM));
                        break;
                    case INTERSTITIAL:
                        adapter = new GamInterstitialAdapter(getNetworkConfig(AdSdk.GAM));
                        break;
                    case NATIVE:
                        adapter = new GamNativeConfig(getNetworkConfig(AdSdk.GAM));
                        break;
                    default:
                        return null;
                }
                break;
            case PANGLE:
                switch (adFormat) {
                    case BANNER:
                        adapter = new PangleBannerAdapter(getNetworkConfig(AdSdk.PANGLE));
                        break;
                    case INTERSTITIAL:
                        adapter = new InterstitialUrlsConfig(getNetworkConfig(AdSdk.PANGLE));
                        break;
                    case REWARDED:
                        adapter = new RewardedAdConfig(getNetworkConfig(AdSdk.PANGLE));
                        break;
                    case NATIVE:
                        adapter = new PangleNativeConfig(getNetworkConfig(AdSdk.PANGLE));
                        break;
                    default:
                        return null;
                }
                break;
            case UNITY:
                switch (adFormat) {
                    case BANNER:
                        adapter = new UnityBannerConfig(getNetworkConfig(AdSdk.UNITY));
                        break;
                    case INTERSTITIAL:
                        adapter = new UnityInterstitialConfig(getNetworkConfig(AdSdk.UNITY));
                        break;
                    case REWARDED:
                        adapter = new UnityRewardedConfig(getNetworkConfig(AdSdk.UNITY));
                        break;
                    default:
                        return null;
                }
                break;
            case VUNGLE:
                switch (adFormat) {
                    case BANNER:
                        adapter = new VungleBannerConfig(getNetworkConfig(AdSdk.VUNGLE));
                        break;
                    case INTERSTITIAL:
                        adapter = new InterstitialAdInfo(getNetworkConfig(AdSdk.VUNGLE));
                        break;
                    case REWARDED:
                        adapter = new VungleRewardedConfig(getNetworkConfig(AdSdk.VUNGLE));
                        break;
                    default:
                        return null;
                }
                break;
            case YANDEX:
                switch (adFormat) {
                    case BANNER:
                        adapter = new PrebidBannerParams(getNetworkConfig(AdSdk.YANDEX));
                        break;
                    case INTERSTITIAL:
                        adapter = new InterstitialDataConfig(getNetworkConfig(AdSdk.YANDEX));
                        break;
                    case REWARDED:
                        adapter = new RewardedAdDataConfig(getNetworkConfig(AdSdk.YANDEX));
                        break;
                    default:
                        return null;
                }
                break;
            case BID_MACHINE:
                switch (adFormat) {
                    case BANNER:
                    case INTERSTITIAL:
                    case REWARDED:
                    case NATIVE:
                        // All four BID_MACHINE formats share one class that is told the format by
                        // lower-case name, e.g. NATIVE becomes "native". Locale.ROOT keeps the
                        // conversion independent of the device locale.
                        adapter = new NetworkConfigParser(getNetworkConfig(AdSdk.BID_MACHINE), adFormat.name().toLowerCase(Locale.ROOT));
                        break;
                    default:
                        return null;
                }
                break;
            default:
                return null;
        }
        // Creates the inner map when the SDK has none or has only the null placeholder from
        // getAdapter.
        if (adapterCache.get(adSdk) == null) {
            adapterCache.put(adSdk, new HashMap<>());
        }
        adapterCache.get(adSdk).put(adFormat, adapter);
        return adapter;
    }

    public MediationConfig getFormatAdapter(AdSdk adSdk, AdFormat adFormat) {
        if (!formatAdapterCache.containsKey(adSdk)) {
            formatAdapterCache.put(adSdk, null);
        }
        Map<AdFormat, MediationConfig> currentItem = formatAdapterCache.get(adSdk);
        // Same lookup as getAdapter: a present format key, even with a null value, is returned
        // without rebuilding.
        return (currentItem != null && currentItem.containsKey(adFormat)) ? formatAdapterCache.get(adSdk).get(adFormat) : createFormatAdapter(adSdk, adFormat);
    }

    public StatsTracker getStatsTracker() {
        return statsTracker;
    }

    public long getConfigCacheMillis() {
        // Converts days to milliseconds, e.g. 1 day gives 24 * 60 * 60 * 1000 = 86,400,000.
        return SdkConfigHolder.INSTANCE.getBlockListConfig().getConfigCacheDays() * 24 * 60 * 60 * 1000L;
    }

}
