/*
 * Turns an AdSession into the AdAdapter for its mediated network and ad format. createAdapter
 * first settles which AdSdk serves the session: either the one already stored in
 * extraData.selectedSdk, or one found by resolveSdk from the config's network descriptions and
 * AdapterManager. It stores that choice back and then hands off to one per-format builder. Most
 * builders try an in-app bidding handler first and otherwise switch on extraData.selectedSdk, so
 * that field must be set before they run. An unresolved network, a network resolveSdk finds
 * disabled, and an unhandled format or network all yield null.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeCustomFormatAd

object AdNetworkParamsFactory {
    /**
     * Once a network is chosen it stays in extraData.selectedSdk, so a later call with the same
     * session skips resolution, the config lookup and the enabled check.
     */
    fun createAdapter(adNetworkParams: AdSession): AdAdapter? {
        val selectedSdk =
            if (adNetworkParams.extraData.selectedSdk == AdSdk.NONE) {
                // Resolution only runs when nothing has been chosen yet. The placement is passed
                // as adUnitId, placementId as adNetworkDesc, and hasSourceName() picks
                // resolveSdk's bidding branch.
                resolveSdk(
                    adNetworkParams.extraData.sdk,
                    adNetworkParams.extraData.placement,
                    adNetworkParams.extraData.hasSourceName(),
                    adNetworkParams.placementId,
                    adNetworkParams.extraData.format
                )
            } else {
                adNetworkParams.extraData.selectedSdk
            }
        // Stops with no adapter when resolution failed.
        if (selectedSdk == null || selectedSdk == AdSdk.NONE) {
            return null
        }

        // Must come before the dispatch below, because the per-format builders pick their network
        // from extraData.selectedSdk, not from this local value.
        adNetworkParams.extraData.selectedSdk = selectedSdk

        // Any format other than these five gives null.
        return when (adNetworkParams.extraData.format) {
            AdFormat.NATIVE -> createNativeAdapter(adNetworkParams)

            AdFormat.INTERSTITIAL -> createInterstitialAdapter(adNetworkParams)

            AdFormat.REWARDED -> createRewardedAdapter(adNetworkParams)

            AdFormat.REWARDED_INTERSTITIAL -> createRewardedInterstitialAdapter(adNetworkParams)

            AdFormat.BANNER -> createBannerAdapter(adNetworkParams)

            else -> null
        }
    }

    // Without a configuration every network is allowed.
    fun isAdFormatAllowed(adSdk: AdSdk, adFormat: AdFormat): Boolean =
        if (MibeFenSdkManager.getSdkConfig() != null) {
            if (!isSdkConfigured(adSdk) || isSdkFormatConfigured(adSdk, adFormat)) {
                false
            } else {
                true
            }
        } else {
            true
        }

    /**
     * Delegates to ClassAvailability.arrayContains with the configured adSdks() list; that list is
     * null when no config is loaded.
     */
    fun isSdkConfigured(adSdk: AdSdk): Boolean {
        return ClassAvailability.arrayContains(
            MibeFenSdkManager.getSdkConfig()?.adSdks(),
            adSdk
        )
    }

    /**
     * True only when the config's adNetworkDescriptions() has an entry for adSdk whose format map
     * has adFormat as a key. Map keys are unique, so at most one entry survives the filter. No
     * config, or no entry for adSdk, gives false.
     */
    fun isSdkFormatConfigured(adSdk: AdSdk, adFormat: AdFormat): Boolean {
        val configurationsPerNetwork =
            MibeFenSdkManager.getSdkConfig()
                ?.adNetworkDescriptions()
        val filteredConfigurationsPerNetwork: Map<AdSdk, Map<AdFormat, List<String>>> = configurationsPerNetwork
            ?.filter {
                it.key == adSdk
            } ?: mapOf()

        return if (filteredConfigurationsPerNetwork.values.isNotEmpty()) {
            filteredConfigurationsPerNetwork.values.any { it.contains(adFormat) }
        } else {
            false
        }
    }


    /**
     * Treats GAM and ADMOB as one family; findMediatedSdk uses this to keep the mediation's own
     * Google network.
     */
    fun isGoogleSdk(adSdk: AdSdk): Boolean {
        return adSdk == AdSdk.GAM || adSdk == AdSdk.ADMOB
    }

    /**
     * Serves both GAM and ADMOB natives. The JSON reflection ID depends on the runtime class of
     * the ad: a NativeAd uses the unified JSON ID, a NativeCustomFormatAd the custom-format JSON
     * ID, and anything else, null included, the second JSON ID. The object and custom-object IDs
     * are the same in all three cases.
     */
    fun createGamNativeAdapter(adNetworkParams: AdSession): AdAdapter {
        val inner: DefaultStatusAdapter = when (adNetworkParams.ad) {
            is NativeAd -> {
                UnifiedNativeObriVex(
                    adNetworkParams.extraData.selectedSdk,
                    adNetworkParams.extraData,
                    AdmobGamNativeAdReflectionIds(
                        AdObjectType.ADMOB_GAM_UNIFIED_NATIVE_JSON,
                        AdObjectType.ADMOB_GAM_UNIFIED_NATIVE_OBJECT,
                        AdObjectType.ADMOB_GAM_UNIFIED_NATIVE_CUSTOM_OBJECT
                    )
                )
            }

            is NativeCustomFormatAd -> {
                UnifiedNativeObriVex(
                    adNetworkParams.extraData.selectedSdk,
                    adNetworkParams.extraData,
                    AdmobGamNativeAdReflectionIds(
                        AdObjectType.ADMOB_GAM_UNIFIED_CUSTOM_FORMAT_NATIVE_JSON,
                        AdObjectType.ADMOB_GAM_UNIFIED_NATIVE_OBJECT,
                        AdObjectType.ADMOB_GAM_UNIFIED_NATIVE_CUSTOM_OBJECT
                    )
                )
            }

            else -> {
                UnifiedNativeObriVex(
                    adNetworkParams.extraData.selectedSdk,
                    adNetworkParams.extraData,
                    AdmobGamNativeAdReflectionIds(
                        AdObjectType.ADMOB_GAM_UNIFIED_NATIVE_JSON_2,
                        AdObjectType.ADMOB_GAM_UNIFIED_NATIVE_OBJECT,
                        AdObjectType.ADMOB_GAM_UNIFIED_NATIVE_CUSTOM_OBJECT
                    )
                )
            }
        }
        // The Google JSON serializer is paired with the chosen reflection data and wrapped
        // together with the session.
        return NativeAdNetworkHolder(adNetworkParams, AdPair(AdmobGamNativeJsonSerializer(), inner))
    }

    /**
     * Bidding components come first; only when buildNativeComponents gives null does the network
     * switch below decide.
     */
    fun createNativeAdapter(adNetworkParams: AdSession): AdAdapter? {
        val ad = adNetworkParams.ad

        if (adNetworkParams.hasInAppBidding()) {
            buildNativeComponents(adNetworkParams)?.let { components ->
                return NativeAdNetworkHolder(
                    adNetworkParams,
                    components
                )
            }
        }

        // APPLOVIN, INMOBI and MYTARGET leave the data half of the pair null when the session has
        // no ad. MINTEGRAL passes the ad through even if it is null, and FACEBOOK does not use it.
        // BIGO_ADS and BID_MACHINE build their own adapters from the whole session, and any other
        // network gives null.
        return when (adNetworkParams.extraData.selectedSdk) {
            AdSdk.GAM, AdSdk.ADMOB -> createGamNativeAdapter(adNetworkParams)

            AdSdk.APPLOVIN -> {
                NativeAdNetworkHolder(
                    adNetworkParams,
                    AdPair(
                        AppLovinNativeHandler(),
                        ad?.let { AppLovinNativeObriVex(it, adNetworkParams.extraData) }
                    )
                )
            }

            AdSdk.INMOBI ->
                NativeAdNetworkHolder(
                    adNetworkParams,
                    AdPair(
                        NativeAdStore(),
                        ad?.let { InMobiNativeWrapper(it, adNetworkParams.extraData) }
                    )
                )

            AdSdk.MINTEGRAL -> NativeAdNetworkHolder(
                adNetworkParams,
                AdPair(
                    MintegralNativeSerializer(),
                    MintegralNativeAd(ad, adNetworkParams.extraData)
                )
            )

            AdSdk.FACEBOOK ->
                NativeAdNetworkHolder(
                    adNetworkParams,
                    AdPair(
                        NativeAdJsonSerializer(),
                        NativeObriVex(adNetworkParams.extraData)
                    )
                )

            AdSdk.BIGO_ADS -> BigoNativeAdapter(adNetworkParams)

            AdSdk.MYTARGET -> NativeAdNetworkHolder(
                adNetworkParams,
                AdPair(
                    NativeAdJsonMapper(),
                    ad?.let {
                        // The as? cast turns a missing MYTARGET native adapter, or one that is not
                        // a NativeAdPayload, into null instead of throwing.
                        MyTargetAdapterData(
                            it, AdFormat.NATIVE, adNetworkParams.extraData,
                            AdMarkupParser(AdFormat.NATIVE, AdapterManager.getInstance().getAdapter(AdSdk.MYTARGET, AdFormat.NATIVE) as? NativeAdPayload)
                        )
                    }
                )
            )

            AdSdk.BID_MACHINE -> NativeAdParamsProvider(adNetworkParams)

            else -> null
        }
    }

    /**
     * A bidding session uses the factory's BANNER handler when it can build one. Otherwise, or
     * without bidding, the selected network decides.
     */
    fun createBannerAdapter(adNetworkParams: AdSession): AdAdapter? {
        if (adNetworkParams.hasInAppBidding()) {
            val handler =
                AdNetworkHandlerFactory.createHandler(AdFormat.BANNER, adNetworkParams)
            if (handler != null) {
                return NetworkHandlerAdapter(handler)
            }
        }
        return when (adNetworkParams.extraData.selectedSdk) {
            AdSdk.ADCOLONY -> NetworkHandlerAdapter(AdSessionLoadResult(adNetworkParams))

            // The Google networks get the Google ad activity name, while MESON, INMOBI and
            // MINTEGRAL below pass null to WebViewAdHandler.
            AdSdk.ADMOB -> NetworkHandlerAdapter(WebViewAdHandler(adNetworkParams, AdSdk.ADMOB, GOOGLE_AD_ACTIVITY))

            AdSdk.APPLOVIN -> AppLovinBannerProvider(adNetworkParams)

            AdSdk.IRONSOURCE -> NetworkHandlerAdapter(IronSourceBannerHandler(adNetworkParams))

            AdSdk.UNITY -> NetworkHandlerAdapter(UnityBannerAdapter(adNetworkParams))

            AdSdk.CHARTBOOST -> ChartboostBannerAdapter(adNetworkParams)

            AdSdk.GAM -> NetworkHandlerAdapter(WebViewAdHandler(adNetworkParams, AdSdk.GAM, GOOGLE_AD_ACTIVITY))

            AdSdk.FACEBOOK -> FacebookBannerProvider(adNetworkParams)

            AdSdk.VUNGLE -> VungleBannerHandler(adNetworkParams)

            AdSdk.MESON -> NetworkHandlerAdapter(WebViewAdHandler(adNetworkParams, AdSdk.MESON, null))

            AdSdk.INMOBI -> NetworkHandlerAdapter(WebViewAdHandler(adNetworkParams, AdSdk.INMOBI, null))

            AdSdk.MINTEGRAL -> NetworkHandlerAdapter(WebViewAdHandler(adNetworkParams, AdSdk.MINTEGRAL, null))

            AdSdk.PREBID -> NetworkHandlerAdapter(
                AdNetworkSelector().create(
                    adNetworkParams
                )
            )

            AdSdk.PANGLE -> PangleBannerProvider(adNetworkParams)

            AdSdk.BIGO_ADS -> NetworkHandlerAdapter(BigoBannerNetworkAdapter(adNetworkParams))

            AdSdk.FYBER -> GamContainerHandler(adNetworkParams)

            AdSdk.YANDEX -> YandexBannerAdapter(adNetworkParams)

            AdSdk.MYTARGET -> NetworkHandlerAdapter(MyTargetBannerHandler(adNetworkParams))

            AdSdk.BID_MACHINE -> BannerAdNetworkHandler(adNetworkParams)

            else -> null
        }
    }

    /**
     * Same bidding-first order as the banner builder, with INTERSTITIAL passed to the handler
     * factory.
     */
    fun createInterstitialAdapter(adNetworkParams: AdSession): AdAdapter? {
        if (adNetworkParams.hasInAppBidding()) {
            val handler =
                AdNetworkHandlerFactory.createHandler(AdFormat.INTERSTITIAL, adNetworkParams)
            if (handler != null) {
                return NetworkHandlerAdapter(handler)
            }
        }
        return when (adNetworkParams.extraData.selectedSdk) {
            AdSdk.ADCOLONY ->
                NetworkHandlerAdapter(AdColonyInterstitialHandler(adNetworkParams))

            AdSdk.ADMOB ->
                NetworkHandlerAdapter(WebViewAdHandler(adNetworkParams, AdSdk.ADMOB, GOOGLE_AD_ACTIVITY))

            AdSdk.APPLOVIN ->
                AppLovinInterstitialAdapter(adNetworkParams)

            // IronSource gets its own controller activity name for the web view handler instead of
            // the Google one.
            AdSdk.IRONSOURCE ->
                NetworkHandlerAdapter(WebViewAdHandler(adNetworkParams, AdSdk.IRONSOURCE, "com.ironsource.sdk.controller.ControllerActivity"))

            AdSdk.UNITY ->
                NetworkHandlerAdapter(UnityInterstitialHandler(adNetworkParams))

            AdSdk.CHARTBOOST ->
                NetworkHandlerAdapter(ChartboostLoaderFactory().create(adNetworkParams))

            AdSdk.GAM ->
                GamInterstitialProvider(adNetworkParams)

            AdSdk.FACEBOOK ->
                FacebookInterstitialAdapter(adNetworkParams)

            AdSdk.VUNGLE ->
                NetworkHandlerAdapter(VungleInterstitialFactory().create(adNetworkParams))

            AdSdk.PANGLE ->
                PangleInterstitialAdapter(adNetworkParams)

            AdSdk.PREBID ->
                NetworkHandlerAdapter(PrebidInterstitialFactory().createAd(adNetworkParams))

            AdSdk.INMOBI ->
                MesonAdapter(adNetworkParams)

            AdSdk.MINTEGRAL -> InterstitialVideoAdapter(adNetworkParams)

            AdSdk.BIGO_ADS -> NetworkHandlerAdapter(BigoInterstitialAdapter(adNetworkParams))

            AdSdk.FYBER ->
                NetworkHandlerAdapter(FyberInterstitialFactory().create(adNetworkParams))

            AdSdk.YANDEX ->
                YandexInterstitialAdapter(adNetworkParams)

            AdSdk.MYTARGET ->
                NetworkHandlerAdapter(MyTargetAdapterFactory().create(adNetworkParams))

            AdSdk.BID_MACHINE ->
                AdMobInterstitialParams(adNetworkParams)

            else -> null
        }
    }

    /**
     * Mirrors the interstitial builder for REWARDED: bidding handler first, then the network
     * switch, and unlisted networks give null.
     */
    fun createRewardedAdapter(adNetworkParams: AdSession): AdAdapter? {
        if (adNetworkParams.hasInAppBidding()) {
            val handler =
                AdNetworkHandlerFactory.createHandler(AdFormat.REWARDED, adNetworkParams)
            if (handler != null) {
                return NetworkHandlerAdapter(handler)
            }
        }
        return when (adNetworkParams.extraData.selectedSdk) {
            AdSdk.ADCOLONY ->
                NetworkHandlerAdapter(AdColonyRewardedAdapter(adNetworkParams))

            AdSdk.ADMOB ->
                NetworkHandlerAdapter(WebViewAdHandler(adNetworkParams, AdSdk.ADMOB, GOOGLE_AD_ACTIVITY))

            AdSdk.IRONSOURCE ->
                NetworkHandlerAdapter(IronSourceRewardedHandler(adNetworkParams))

            AdSdk.APPLOVIN ->
                AppLovinRewardedProvider(adNetworkParams)

            AdSdk.UNITY ->
                NetworkHandlerAdapter(UnityRewardedAdapter(adNetworkParams))

            AdSdk.CHARTBOOST ->
                NetworkHandlerAdapter(ChartboostRewardedFactory().create(adNetworkParams))

            AdSdk.GAM ->
                NetworkHandlerAdapter(WebViewAdHandler(adNetworkParams, AdSdk.GAM, GOOGLE_AD_ACTIVITY))

            AdSdk.FACEBOOK ->
                FacebookRewardedObriVex(adNetworkParams)

            AdSdk.VUNGLE ->
                NetworkHandlerAdapter(VungleRewardedHandler(adNetworkParams))

            AdSdk.PANGLE ->
                PangleRewardedAdNetwork(adNetworkParams)

            AdSdk.PREBID ->
                NetworkHandlerAdapter(PrebidRewardedAdapter(adNetworkParams))

            AdSdk.INMOBI ->
                InMobiRewardedParams(adNetworkParams)

            AdSdk.MINTEGRAL -> MintegralRewardedProvider(adNetworkParams)

            AdSdk.BIGO_ADS -> BigoRewardedAdapter(adNetworkParams)

            AdSdk.FYBER ->
                NetworkHandlerAdapter(FyberRewardedAdFactory().create(adNetworkParams))

            AdSdk.YANDEX ->
                YandexRewardedAdapter(adNetworkParams)

            AdSdk.MYTARGET ->
                NetworkHandlerAdapter(MyTargetRewardedAdapter(adNetworkParams))

            AdSdk.BID_MACHINE ->
                NetworkHandlerAdapter(RewardedBidMachineAdapter(adNetworkParams))

            else -> null
        }
    }

    /**
     * Has no bidding step and covers only ADMOB and GAM, both through the web view handler; every
     * other network gives null.
     */
    fun createRewardedInterstitialAdapter(adNetworkParams: AdSession): AdAdapter? {
        return when (adNetworkParams.extraData.selectedSdk) {
            AdSdk.ADMOB -> {
                NetworkHandlerAdapter(WebViewAdHandler(adNetworkParams, AdSdk.ADMOB, GOOGLE_AD_ACTIVITY))
            }

            AdSdk.GAM -> {
                NetworkHandlerAdapter(WebViewAdHandler(adNetworkParams, AdSdk.GAM, GOOGLE_AD_ACTIVITY))
            }

            else -> null
        }
    }

    // Returns null when the network can't be resolved or isn't enabled.
    fun resolveSdk(
        fromMediation: AdSdk,
        adUnitId: String,
        isBidding: Boolean,
        adNetworkDesc: String,
        adFormat: AdFormat
    ): AdSdk? {
        // An idle manager returns null at once, before any lookup and without a report.
        if (MibeFenSdkManager.isIdle()) return null
        // For bidding, the mediation's own network is taken as given, with no config lookup or
        // format check.
        val detectedSdk: AdSdk? = if (isBidding) {
            fromMediation
        } else {
            // Otherwise the config's descriptions win, and AdapterManager is asked only when they
            // match nothing. Only AdapterManager's answer must also pass isAdFormatAllowed, and no
            // match at all gives NONE. Example: a config entry APPLOVIN → {INTERSTITIAL:
            // ["descA"]} with adNetworkDesc "descA" and INTERSTITIAL yields APPLOVIN without
            // asking AdapterManager.
            findMediatedSdk(fromMediation, adNetworkDesc, adFormat)
                ?: AdapterManager.getInstance().resolveAdSdk(
                    fromMediation,
                    adNetworkDesc,
                    adFormat
                )?.let {
                    if (isAdFormatAllowed(it, adFormat)) it else null
               }?: AdSdk.NONE
        }

        // NONE is reported before returning null; the bidding branch can also produce it when
        // fromMediation is NONE. A disabled network returns null without a report.
        return when {
            detectedSdk == AdSdk.NONE -> {
                reportUnsupportedNetwork(
                    fromMediation,
                    adUnitId,
                    adNetworkDesc,
                    adFormat
                )
                null
            }

            !AdapterManager.getInstance().isAdSdkEnabled(detectedSdk) -> {
                null
            }

            else -> detectedSdk
        }
    }

    /**
     * Keeps the config entries whose format map has adFormat and whose list for that format
     * contains the description, then returns the first survivor's network. No config or no match
     * gives null.
     */
    fun findMediatedSdk(
        fromMediationSdk: AdSdk,
        adNetworkAdapterDesc: String,
        adFormat: AdFormat
    ): AdSdk? {
        val configurationsPerNetwork =
            MibeFenSdkManager.getSdkConfig()
                ?.adNetworkDescriptions()

        // Map.filter keeps the source map's order, so when several entries match, the earliest one
        // in adNetworkDescriptions() wins.
        return configurationsPerNetwork
            ?.filter { it.value.containsKey(adFormat) }
            ?.filter { it.value.get(adFormat)?.contains(adNetworkAdapterDesc) ?: false }
            ?.takeIf { it.isNotEmpty() }
            ?.run {
                // When both sides are Google networks the mediation's own is kept, so GAM
                // mediation matching an ADMOB entry still resolves to GAM.
                if (isGoogleSdk(fromMediationSdk) && isGoogleSdk(this.entries.first().key)) {
                    fromMediationSdk
                } else {
                    this.entries.first().key
                }
            }
    }

    /**
     * Sends one AD_NETWORK_NOT_SUPPORTED error whose text adds whether the SDK is initialized and
     * whether adapter configs are loaded.
     */
    fun reportUnsupportedNetwork(
        fromMediation: AdSdk,
        adUnitId: String,
        adNetworkDesc: String,
        adFormat: AdFormat
    ) {
        ErrorReporter.report(
            ErrorType.AD_NETWORK_NOT_SUPPORTED,
            "Do not support Ad Network with this description: $adNetworkDesc" +
                "\n Is Initialization Done: ${MibeFenSdkManager.isSdkInitialized()}" +
                "\n Adapter Loaded? ${AdapterManager.getInstance().hasAdapterConfigs()}",
            AdPayload(adUnitId, null).apply {
                setMediatorSdkField(fromMediation)
                setAdFormat(adFormat)
            }
        )
    }

    /**
     * Builds the bidding-path native pair from the session's extra data, ad, in-app bidding data
     * and placementId, with the NATIVE_AD listener. A null result sends createNativeAdapter on to
     * its network switch.
     */
    fun buildNativeComponents(adNetworkParams: AdSession): AdPair? {
        val handler =
            AdNetworkHandlerFactory.createNativeAdapter(
                adNetworkParams.extraData,
                adNetworkParams.ad,
                adNetworkParams.inAppBidding,
                adNetworkParams.placementId,
                AdEventListener.NATIVE_AD
            )

        return handler
    }

    /**
     * Activity class name handed to WebViewAdHandler wherever ADMOB or GAM use it.
     */
    private const val GOOGLE_AD_ACTIVITY = "com.google.android.gms.ads.AdActivity"
}
