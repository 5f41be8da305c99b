/*
 * Adapts a Prebid interstitial ad unit to the mediation loader through an internal listener that
 * passes each Prebid event to the loader state tracker, the loader delegate and the app's own
 * listener. When a Prebid-rendered ad loads, AdNetworkParamsFactory wraps it and supplies a
 * loaderDelegate. Any other ad has its GAM AdManagerInterstitialAd found in the unit's object
 * graph and re-attached through GamAdAttacher, with a callback that relays GAM events back as
 * Prebid events. The constructor reads the config and external listener first, builds the internal
 * listener next and only then calls initLoader.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.mediators.gam.interstitial.AHGamInterstitialAd
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import org.prebid.mobile.api.exceptions.AdException
import org.prebid.mobile.api.rendering.InterstitialAdUnit
import org.prebid.mobile.api.rendering.listeners.InterstitialAdUnitListener
import org.prebid.mobile.rendering.bidding.interfaces.InterstitialEventHandler

/**
 * Implementation of [BaseAdLoader] for the Prebid interstitial ad format.
 */
class PrebidInterstitialAdapter :
    BaseAdLoader<InterstitialAdUnit> {

    /**
     * Null whenever AdapterManager returns no PrebidInterstitialConfig for PREBID/INTERSTITIAL;
     * the object-graph lookups then get a null md.
     */
    private var prebidConfig: PrebidInterstitialConfig? = null

    private val mediationParams: MediationParams

    private lateinit var internalAdListener: InterstitialAdUnitListener
    /**
     * Null when the caller's adListener is not an InterstitialAdUnitListener, in which case every
     * forwarding call below is skipped.
     */
    private var externalListener: InterstitialAdUnitListener? = null

    constructor(mediationParams: MediationParams) : super(
        mediationParams,
    ) {
        this.mediationParams = mediationParams
        loadPrebidConfig()
        externalListener = mediationParams.adListener as? InterstitialAdUnitListener

        createInternalListener()

        initLoader()
    }

    /**
     * Hands the internal listener to the base loader; because the field is lateinit, this throws
     * if called before createInternalListener.
     */
    override fun getLoaderData(): Any = internalAdListener

    private fun loadPrebidConfig() {
        prebidConfig = AdapterManager.getInstance().getAdapter(
            AdSdk.PREBID, AdFormat.INTERSTITIAL
        ) as? PrebidInterstitialConfig
    }

    /**
     * Re-reads prebidConfig after the base detach; it becomes null if the registered adapter is
     * not a PrebidInterstitialConfig.
     */
    override fun deattach() {
        super.deattach()
        loadPrebidConfig()
    }

    override fun onInitLoader() {
    }

    override fun onBindAd() {
    }

    private fun createInternalListener() {
        this.internalAdListener = object : InterstitialAdUnitListener {

            /**
             * Called when an ad has been loaded.
             * Processes Prebid-rendered ads directly; otherwise attaches the underlying GAM ad
             * to the mediation layer.
             */
            override fun onAdLoaded(ad: InterstitialAdUnit?) {
                // The loader is released on every load callback, before the null check, so a null
                // ad releases it and notifies nobody.
                releaseLoader()
                if (ad != null) {
                        if (PrebidInterstitialHelper.isPrebidAd(ad)) {
                            onAdLoadedInternal(ad)
                            externalListener?.onAdLoaded(ad)
                        } else {
                            // Non-Prebid creative: the GAM ad is searched for inside the Prebid
                            // unit using the config's md, and the external listener hears of the
                            // load only through the callback built below.
                            val clearConfig = prebidConfig?.adConfig?.md
                            val gamAd = ObjectGraphFinder.findByClass(AdManagerInterstitialAd::class.java, ad, clearConfig)

                            // A copy of the mediation params with a fresh AHGamInterstitialAd and
                            // the relaying callback in place of this adapter's listener.
                            val bp = mediationParams.copy(
                                adObject = AHGamInterstitialAd(),
                                adListener = createGamCallback(ad, gamAd)
                            )

                            GamAdAttacher(bp).attach(gamAd)
                        }
                    }
            }

            /**
             * Forwards the error to the external listener if a failure occurs.
             */
            override fun onAdFailed(
                interstitialAdUnit: InterstitialAdUnit?, exception: AdException?
            ) {
                externalListener?.onAdFailed(interstitialAdUnit, exception)
            }

            /**
             * Starts tracking and notifies the loader that the ad is visible.
             */
            override fun onAdDisplayed(interstitialAdUnit: InterstitialAdUnit?) {
                // Tracker first, then delegate, then the app; loaderDelegate is set only after a
                // Prebid-rendered ad went through onAdLoadedInternal.
                loaderStateTracker.onAdShown()
                loaderDelegate?.onAdDisplayed(interstitialAdUnit)
                externalListener?.onAdDisplayed(interstitialAdUnit)
            }

            /**
             * Notifies the loader that the ad was closed and stops it.
             */
            override fun onAdClosed(interstitialAdUnit: InterstitialAdUnit?) {
                // The delegate is told the ad closed before it is stopped.
                loaderDelegate?.let {
                    it.onAdClosed()
                    it.onStop()
                }
                externalListener?.onAdClosed(interstitialAdUnit)
            }

            override fun onAdClicked(interstitialAdUnit: InterstitialAdUnit?) {
                loaderDelegate?.onAdClicked()
                externalListener?.onAdClicked(interstitialAdUnit)
            }

            /**
             * Helper method to actually process and store the Prebid ad.
             */
            private fun onAdLoadedInternal(ad: InterstitialAdUnit) {
                // A failure while building the mediation adapter is swallowed. adRequestHolder and
                // loaderDelegate may then stay unset, and the external listener is still notified.
                try {
                    // The request carries an AdInstance whose creative id comes from the
                    // event-handler lookup in createAdInfo.
                    val params = buildAdRequest(
                        ad,
                        createAdInfo(ad, null, null),
                        "PrebidInterstitialAdapter"
                    )
                    adRequestHolder = AdNetworkParamsFactory.createAdapter(params)
                    // The created adapter's network handler becomes loaderDelegate and receives
                    // the adapter's ad object as its load event.
                    adRequestHolder?.let { adObject ->
                        loaderDelegate = adObject.getAdNetworkHandler()
                        loaderDelegate?.onAdLoaded(adObject.getAdObject())
                    }

                } catch (e: Exception) {
                    MibeFenLogger.ignoreError(e)
                }
            }

            // Relays GAM callbacks to the external listener with the Prebid unit as the ad; these
            // callbacks touch neither loaderDelegate nor loaderStateTracker.
            private fun createGamCallback(
                prebidAd: InterstitialAdUnit,
                gamAd: AdManagerInterstitialAd?
            ): AdManagerInterstitialAdLoadCallback {
                // With no GAM ad found, no full-screen callback is installed and only load results
                // are relayed.
                if (gamAd != null) {
                    gamAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdShowedFullScreenContent() {
                            externalListener?.onAdDisplayed(prebidAd)
                        }

                        override fun onAdDismissedFullScreenContent() {
                            externalListener?.onAdClosed(prebidAd)
                        }

                        override fun onAdFailedToShowFullScreenContent(gamError: AdError) {
                            // Show failures are wrapped in an AdException carrying the GAM error
                            // message.
                            externalListener?.onAdFailed(
                                prebidAd,
                                AdException("SDK internal error", gamError.message)
                            )
                        }

                        override fun onAdClicked() {
                            externalListener?.onAdClicked(prebidAd)
                        }

                        override fun onAdImpression() {}
                    }
                }
                return object : AdManagerInterstitialAdLoadCallback() {

                    /**
                     * The app receives onAdLoaded with the Prebid unit, not the GAM ad passed
                     * here.
                     */
                    override fun onAdLoaded(gamAd: AdManagerInterstitialAd) {
                        externalListener?.onAdLoaded(prebidAd)
                    }

                    override fun onAdFailedToLoad(gamError: LoadAdError) {
                        externalListener?.onAdFailed(
                            prebidAd,
                            AdException("SDK internal error", gamError.message)
                        )
                    }
                }
            }
        }
    }

    /**
     * The InterstitialEventHandler is searched for inside the unit using eventConfig's md; when
     * found, the helper extracts the creative id, otherwise the AdInstance gets a null creative
     * id.
     */
    fun createAdInfo(
        view: InterstitialAdUnit,
        creativeId: String?,
        excludedData: Any?
    ): AdInstance {
        val adStatic = prebidConfig?.eventConfig
        val eventHandler = ObjectGraphFinder.findByClass(

            InterstitialEventHandler::class.java,
            view,
            adStatic?.md
        )
        val creativeId = eventHandler?.let { PrebidInterstitialHelper.getCreativeId(it) }
        return AdInstance(
            AdSdk.PREBID,
            view,
            AdFormat.INTERSTITIAL,
            creativeId
        )
    }
}
