/*
 * Builds the handler or native adapter for a mediated ad, choosing first by ad format and then by
 * the mediation SDK (GAM, AdMob or MAX) that served it. createHandler sends banner, interstitial
 * and rewarded requests to a builder for each format. On GAM paths, bid resolvers resolve ad
 * content from the config made by createGamConfig, and the resolved content creates the adapter.
 * AdMob and MAX paths first check isAdapterAvailable against the placement id and then construct a
 * handler for that format. Native ads go through createNativeAdapter, which needs an in-app
 * bidding object and builds its own AdSession with createParams.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding
import java.lang.ref.WeakReference

object AdNetworkHandlerFactory {

    /**
     * Routes on the adFormat argument but takes the SDK from adNetworkParams.extraData.sdk. NATIVE
     * and every other format fall to else and return null, because native adapters are built by
     * createNativeAdapter from different inputs.
     */
    fun createHandler(
        adFormat: AdFormat,
        adNetworkParams: AdSession,
    ): AdNetworkHandler? {
        return when (adFormat) {
            AdFormat.BANNER -> {
                createBannerHandler(
                    adNetworkParams.extraData.sdk,
                    adNetworkParams,
                )
            }
            AdFormat.INTERSTITIAL -> {
                createInterstitialHandler(adNetworkParams.extraData.sdk, adNetworkParams)
            }
            AdFormat.REWARDED -> {
                createRewardedHandler(adNetworkParams.extraData.sdk, adNetworkParams)
            }
            else -> null
        }
    }

    /**
     * A GAM request yields a handler only when PrebidBidResolver resolves content from the GAM
     * config. AdMob and MAX both take the same InterstitialAdapterFactory path, so the SDK changes
     * only which adapter list isAdapterAvailable checks. An unavailable adapter or any other SDK
     * leaves handler null.
     */
    fun createInterstitialHandler(
        adSdk: AdSdk,
        adNetworkParams: AdSession,
    ): AdNetworkHandler? {
        var handler: AdNetworkHandler? = null
        when (adSdk) {
            AdSdk.GAM -> {
                val adResolver = PrebidBidResolver(adNetworkParams = adNetworkParams)
                adResolver.resolveAdContent(
                    createGamConfig(adNetworkParams)
                )?.let {
                    handler = it.createAdapter(adNetworkParams)
                }
            }
            AdSdk.ADMOB -> {
                // The placement id is passed as the adapter name, so availability depends on the
                // placement id containing one of the configured adapter strings.
                if (isAdapterAvailable(
                        adapterName = adNetworkParams.placementId,
                        mediationSdk = adSdk,
                        format = AdFormat.INTERSTITIAL,
                    )
                ) {
                    handler = InterstitialAdapterFactory().create(adNetworkParams)
                }
            }
            AdSdk.MAX -> {
                if (isAdapterAvailable(
                        adapterName = adNetworkParams.placementId,
                        mediationSdk = adSdk,
                        format = AdFormat.INTERSTITIAL,
                    )
                ) {
                    handler = InterstitialAdapterFactory().create(adNetworkParams)
                }
            }
            else -> logUnsupported(AdFormat.INTERSTITIAL)
        }
        return handler
    }

    /**
     * Uses the same gating as createInterstitialHandler. AdMob and MAX differ only in the three
     * AdObjectType values (WebView, dialog, ExoPlayer) handed to PrebidRewardedVastAd through
     * PrebidMediationRefIdParams.
     */
    fun createRewardedHandler(
        adSdk: AdSdk,
        adNetworkParams: AdSession,
    ): AdNetworkHandler? {
        var handler: AdNetworkHandler? = null
        when (adSdk) {
            AdSdk.GAM -> {
                val adResolver = PrebidBidResolver(adNetworkParams = adNetworkParams)
                adResolver.resolveAdContent(
                    createGamConfig(adNetworkParams)
                )?.let {
                    handler = it.createAdapter(adNetworkParams)
                }
            }
            AdSdk.ADMOB -> {
                if (isAdapterAvailable(
                        adapterName = adNetworkParams.placementId,
                        mediationSdk = adSdk,
                        format = AdFormat.REWARDED,
                    )
                ) {
                    handler = PrebidRewardedVastAd(
                        adNetworkParams = adNetworkParams,
                        PrebidMediationRefIdParams(
                            webViewType = AdObjectType.PREBID_ADMOB_REWARDED_VAST_WEBVIEW,
                            androidDialogType = AdObjectType.PREBID_ADMOB_REWARDED_VAST_DIALOG,
                            exoPlayerType = AdObjectType.PREBID_ADMOB_REWARDED_VAST_EXOPLAYER
                        )
                    )
                }
            }
            AdSdk.MAX -> {
                if (isAdapterAvailable(
                        adapterName = adNetworkParams.placementId,
                        mediationSdk = adSdk,
                        format = AdFormat.REWARDED,
                    )
                ) {
                    handler = PrebidRewardedVastAd(
                        adNetworkParams = adNetworkParams,
                        PrebidMediationRefIdParams(
                            webViewType = AdObjectType.PREBID_MAX_REWARDED_VAST_WEBVIEW,
                            androidDialogType = AdObjectType.PREBID_MAX_REWARDED_VAST_DIALOG,
                            exoPlayerType = AdObjectType.PREBID_MAX_REWARDED_VAST_EXOPLAYER
                        )
                    )
                }
            }
            else -> logUnsupported(AdFormat.REWARDED)
        }
        return handler
    }

    /**
     * Unlike the other builders, the GAM branch returns from inside the loop and never reaches the
     * final return. AdMob and MAX set only the WebView type in PrebidMediationRefIdParams and
     * return null when no configured adapter matches.
     */
    fun createBannerHandler(
        adSdk: AdSdk,
        adNetworkParams: AdSession,
    ): AdNetworkHandler? {
        var handler: PrebidMediatedBannerHandler? = null
        when (adSdk) {
            AdSdk.GAM -> {
                // Built once and shared by both resolvers, so both see the same config and the
                // same weak ad reference.
                val adConfig = createGamConfig(adNetworkParams)

                // Order matters: Nimbus is asked first and the first non-null content wins, so
                // Prebid is consulted only when Nimbus resolves nothing.
                val resolvers = listOf(
                    NimbusBidAdapter(adNetworkParams = adNetworkParams),
                    PrebidBidResolver(adNetworkParams = adNetworkParams)
                )

                for (resolver in resolvers) {
                    resolver.resolveAdContent(adConfig)
                        ?.let {
                            return it.createAdapter(adNetworkParams)
                        }
                }
                // Reached only when neither resolver returned content.
                return null
            }
            AdSdk.ADMOB -> {
                if (isAdapterAvailable(
                        adapterName = adNetworkParams.placementId,
                        mediationSdk = adSdk,
                        format = AdFormat.BANNER,
                    )
                ) {
                    handler = PrebidMediatedBannerHandler(
                        adNetworkParams = adNetworkParams,
                        reflectionIdParams = PrebidMediationRefIdParams(
                            webViewType = AdObjectType.PREBID_ADMOB_BANNER_MRAID_WEBVIEW,
                        )
                    )
                }
            }
            AdSdk.MAX -> {
                if (isAdapterAvailable(
                        adapterName = adNetworkParams.placementId,
                        mediationSdk = adSdk,
                        format = AdFormat.BANNER,
                    )
                ) {
                    handler = PrebidMediatedBannerHandler(
                        adNetworkParams = adNetworkParams,
                        reflectionIdParams = PrebidMediationRefIdParams(
                            webViewType = AdObjectType.PREBID_MAX_BANNER_MRAID_WEBVIEW,
                        ),
                    )
                }
            }
            else -> logUnsupported(AdFormat.BANNER)
        }
        return handler
    }

    /**
     * A null inAppBidding returns null before the SDK is checked. GAM resolves native content and
     * builds the pair through the content's bid factory. AdMob and MAX build an AdPair of a
     * PrebidNativeDataExtractor and PrebidMediatorData whose JSON extractor differs only in
     * dataType. A null adapterName fails isAdapterAvailable, so those two branches then return
     * null.
     */
    fun createNativeAdapter(
        extraData: AdInstance,
        ad: Any?,
        inAppBidding: InAppBidding?,
        adapterName: String?,
        nativeFormatClass: AdEventListener,
    ): AdPair? {
        var adapter: AdPair? = null
        inAppBidding ?: return adapter
        when (extraData.sdk) {
            AdSdk.GAM -> {
                val adResolver = PrebidBidResolver(
                    adNetworkParams = AdNetworkHandlerFactory.createParams(
                        extraData,
                        ad,
                        inAppBidding
                    )
                )
                // resolveAdContent receives null here instead of a GAM config. Content that is not
                // NativeAdContent, or content without a bidFactory, leaves adapter null.
                val nativeAdContent = adResolver.resolveAdContent(null) as? NativeAdContent
                // The content's uuid is passed on as the bidder ID.
                nativeAdContent?.bidFactory?.createBid(
                    adObject = ad,
                    inAppBidding = inAppBidding,
                    extraData = extraData,
                    nativeFormatClass = nativeFormatClass,
                    bidderID = nativeAdContent.uuid,
                )?.let {

                    adapter = it
                }
            }
            AdSdk.ADMOB -> {
                if (isAdapterAvailable(adapterName, extraData.sdk, AdFormat.NATIVE)) {
                    adapter = AdPair(
                        PrebidNativeDataExtractor(),
                        PrebidMediatorData(
                            inAppBidding,
                            PrebidNativeStaticAdJsonExtractor(
                                adNetworkParams = createParams(
                                    extraData,
                                    ad,
                                    inAppBidding
                                ),
                                dataType = AdObjectType.PREBID_ADMOB_NATIVE_STRING_UUID,
                            ),
                            extraData,
                            nativeFormatClass,
                        )
                    )
                }
            }
            AdSdk.MAX -> {
                if (isAdapterAvailable(adapterName, extraData.sdk, AdFormat.NATIVE)) {
                    adapter = AdPair(
                        PrebidNativeDataExtractor(),
                        PrebidMediatorData(
                            inAppBidding,
                            PrebidNativeStaticAdJsonExtractor(
                                adNetworkParams = AdNetworkHandlerFactory.createParams(
                                    extraData,
                                    ad,
                                    inAppBidding
                                ),
                                dataType = AdObjectType.PREBID_MAX_NATIVE_STRING_UUID,
                            ),
                            extraData,
                            nativeFormatClass,
                        )
                    )
                }
            }
            else -> {
                logUnsupported(AdFormat.NATIVE)
            }
        }
        return adapter
    }

    /**
     * Each call builds a new AdSession with a fresh AdConfig and its own new EventBus instance on
     * the app scope.
     */
    fun createParams(
        extraData: AdInstance,
        ad: Any?,
        inAppBidding: InAppBidding?
    ): AdSession {
        return AdSession(
            AdConfig(),
            extraData,
            ad,
            EventBus(AppScopeProvider.getScope()),
            inAppBidding = inAppBidding
        )
    }

    /**
     * Matches by substring, not equality: it returns true as soon as adapterName contains any
     * entry of the config's adapter list, for example a name "abcXyz" with an entry "Xyz". A null
     * name, no registered adapter for the SDK and format, an adapter that is not a
     * PlayerConfigProvider, or a missing config or list all give false.
     */
    fun isAdapterAvailable(
        adapterName: String?,
        mediationSdk: AdSdk,
        format: AdFormat
    ): Boolean {
        adapterName ?: return false
        val adDataConfig =
            (AdapterManager.getInstance()
                .getAdapter(mediationSdk, format) as? PlayerConfigProvider)?.getAdDataConfig()
        adDataConfig?.getAdapters()?.forEach {
            if (adapterName.contains(it)) return true
        }
        return false
    }

    /**
     * Looks up the GAM adapter config with the session's own extraData.format, not the format a
     * caller routed on. A config that is not a BaseGAMAdConfig is passed as null. The extractor is
     * created as UNCACHEABLE.
     */
    fun createGamConfig(adNetworkParams: AdSession): GamMetaDataExtractor {
        return adNetworkParams.extraData.format.let {
            GamMetaDataExtractor(
                AdapterManager.getInstance().getAdapter(AdSdk.GAM, it) as? BaseGAMAdConfig,
                adNetworkParams.extraData.sdk,
                it,
                AdObjectType.UNCACHEABLE,
            )
        }.apply {
            // The WeakReference means the extractor does not keep the ad object from being garbage
            // collected.
            setAdRef(WeakReference(adNetworkParams.ad))
        }
    }

    fun logUnsupported(adFormat: AdFormat) {
    }
}
