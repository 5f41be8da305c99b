/*
 * Holds the process-wide init state, configuration and tracked ad references. startSdk or
 * startInit calls initSdk, which stores the listener and asks SdkConfigHolder to initialize with
 * initCallback. The callback then sets sdkInitialized and clears initInProgress, and isIdle,
 * isSdkInitialized and canInitialize read those flags. Ads are tracked in two places,
 * adQualityManager and adReferences, so each remove method releases the given ad from both. The
 * result getters read directMediationAdReferences when mediation is integrated and adReferences
 * otherwise.
 */
package p.haeg.mediation

import android.view.ViewGroup
import com.mibefen.sdk.adapter.AdQualityAdapterManager
import com.mibefen.sdk.configuration.AHSdkConfiguration
import com.mibefen.sdk.engine.AdResult
import com.mibefen.sdk.engine.AdStateResult
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.listeners.OnMibeFenInitializationCompleteListener
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers

internal object MibeFenSdkManager {
    /**
     * When null, isBlockAllEnabled returns false and the settings log prints null for the
     * publisher values.
     */
    var config: AHSdkConfiguration? = null
    /**
     * Set true by SUCCESS and SUCCESS_PERIODIC results and false by FAILURE_AND_STOP; other
     * results leave it unchanged.
     */
    val sdkInitialized = AtomicBoolean(false)
    /**
     * Set by startInit before initSdk and cleared at the end of every non-null callback result, so
     * startInit can run again afterwards; a null result returns early and leaves it set.
     */
    val initInProgress = AtomicBoolean(false)
    val adReferences = AdStateRegistry<TrackedAd>()
    val adQualityManager = AdQualityAdapterManager()
    val sdkStarted = AtomicBoolean(false)
    var adHandler = EventBus(AppScopeProvider.getLazyScope())
        private set

    /**
     * Kept from initSdk until a SUCCESS with integrated mediation calls onSuccess and drops it, or
     * FAILURE_AND_STOP drops it without a call; a SUCCESS without integrated mediation keeps it.
     */
    var initListener: OnMibeFenInitializationCompleteListener? = null

        /**
         * Each reported Throwable is wrapped in an Exception before it goes to CrashReporter.
         */
        val exceptionHandler: CrashReportHandler.CrashListener = object : CrashReportHandler.CrashListener {
        override fun onCrashReported(e: Throwable) {
            CrashReporter.reportException(Exception(e))
        }

        override fun onBeforeCrash() {
            CrashReporter.reportBeforeCrash(null)
        }
    }

    private fun installCrashHandler() {
        // Runs on a background task started by startSdk and replaces the process's default
        // uncaught-exception handler.
        Thread.setDefaultUncaughtExceptionHandler(CrashReportHandler(exceptionHandler))
    }

    private fun runSdkInitSteps() {
        flushPending()
    }

    private fun stopSdkSteps() {
        destroyViews()
    }

    private fun reportSdkReady() {
        logPlaybackSettings()
    }

    private fun refreshAdQuality() {
        clearAdReferences()
    }

    fun getIntegratedAdQualityManager(): AdQualityAdapterManager? {
        // Returns null unless mediation is integrated, so the return value doubles as the
        // integration check.
        return if (adQualityManager.isMediationIntegrated()) adQualityManager else null
    }

    private fun clearAdReferences() {
        // Runs on both SUCCESS and SUCCESS_PERIODIC results, emptying both reference stores.
        adQualityManager.directMediationAdReferences.releaseAll()
        adReferences.destroyAll()
    }


    fun isBlockAllEnabled(): Boolean {
        // False when config, its debug section or the flag is null.
        return config?.getDebug()?.isBlockAll == true
    }


    private val initCallback = object : InitResultCallback {
        override fun onResult(result: InitResultCode?) {
            // A null result skips everything, including the reset of initInProgress at the end.
            if (result == null) return
            AppInfo.refresh()
            when (result) {
                InitResultCode.SUCCESS -> {
                    // The flag is set before the reset and cleanup steps, so isSdkInitialized
                    // already reads true while they run.
                    sdkInitialized.set(true)
                    MuteHelper.applyMute()
                    AdapterManager.getInstance().reset()
                    runSdkInitSteps()
                    refreshAdQuality()
                    reportSdkReady()
                    // Called directly here as well as from the crash handler, so
                    // reportBeforeCrash(null) also runs after each successful init.
                    exceptionHandler.onBeforeCrash()

                    ApiRequestQueue.getInstance().start()
                    AppLaunchTracker.start(Dispatchers.IO)
                    // The listener is notified and then dropped only when mediation is integrated.
                    ClassAvailability.runSafely {
                        if (adQualityManager.isMediationIntegrated()) {
                            initListener?.onSuccess()
                            initListener = null
                        }
                    }
                }
                // Periodic success only marks the SDK initialized and clears references; it does
                // not repeat the resets or start the queue and tracker.
                InitResultCode.SUCCESS_PERIODIC -> {
                    sdkInitialized.set(true)
                    refreshAdQuality()

                }
                // Failure removes all views, releases references and drops the listener without
                // calling it.
                InitResultCode.FAILURE_AND_STOP -> {
                    sdkInitialized.set(false)
                    stopSdkSteps()
                    ClassAvailability.runSafely { initListener = null }
                }

                else -> {
                    // nothing to do for other results
                }
            }

            // Reset the initialization flag, so we could try again
            initInProgress.set(false)
        }
    }

    /**
     * Re-inits ObjectGraphFinder and ExtractionHelper and resets AdPayloadBuilder on each SUCCESS.
     */
    private fun flushPending() {
        ObjectGraphFinder.init()
        AdPayloadBuilder.reset()
        ExtractionHelper.init()
    }

    fun startInit() {
        // Runs only when sdkStarted is false and no init is in progress. The flag is set before
        // initSdk, so a second call before the callback does nothing.
        if (!sdkStarted.get() &&
            !initInProgress.get()
        ) {
            initInProgress.set(true)
            // Passes the currently stored listener, so a listener kept from an earlier run is
            // reused.
            initSdk(initListener)
            AnrReporter.registerAnrListener(Dispatchers.IO)
        }
    }


    private fun destroyViews() {
        adQualityManager.removeAllViews()
        adReferences.releaseAll()
    }

    private fun logPlaybackSettings() {
            // Reports only while the app process is in the foreground and sdkStarted is true. The
            // interstitial timeout prints "None" when it is null, zero or negative.
            if (ClassAvailability.isProcessForeground(MibeFen.getContext(), AppInfo.getPackageName()) && sdkStarted.get()) {
                ErrorReporter.report(
                    ErrorType.PIMP, "pimp",
                    "Auto play sound: featureFlag ${SdkConfigHolder.blockListConfig.getAutoPlaySoundFlag()}, publisher muted flag ${config?.isMuted()}\n" +
                            "Interstitial Ad Time Limit: featureFlag ${SdkConfigHolder.blockListConfig.getInterstitialTimeLimitFlag()}, publisher Timeout ${if ((config?.getInterstitialTimeout() ?: 0L) > 0) config?.getInterstitialTimeout() else "None"}\n" +
                            "Network Sdk Versions: ${AdapterVersionManager.getAdapters().entries.joinToString(", ") { "${it.key} = ${it.value.adapterVersion}" }}"
                )
            }
    }

    /** No successful init yet, or the backend stopped the SDK: nothing is verified. */
    fun isIdle(): Boolean = !sdkInitialized.get()

    fun isSdkInitialized(): Boolean = sdkInitialized.get()

    /** The remote SDK configuration. */
    fun getSdkConfig(): SdkConfigManager = SdkConfigHolder.sdkConfig

    fun canInitialize(): Boolean {
        return !sdkInitialized.get() && !initInProgress.get()
    }

    /**
     * Unlike startInit, this neither checks nor sets initInProgress, and it records appLaunchTime
     * for AppLaunchTracker before init starts.
     */
    fun startSdk(appLaunchTime: Long, initializationListener: OnMibeFenInitializationCompleteListener?) {
        setEnabled(false)
        AnrReporter.registerAnrListener(Dispatchers.IO)
        TaskExecutor.getInstance()
            .executeInBackground(AsyncTask { this.installCrashHandler() })
        AppLaunchTracker.launchTimeMS = appLaunchTime
        initSdk(initializationListener)
    }

    private fun initSdk(initializationListener: OnMibeFenInitializationCompleteListener?) {
        initListener = initializationListener
        SdkConfigHolder.initialize(serviceCoroutineDispatcher = Dispatchers.IO, callbackCoroutineDispatcher = Dispatchers.Main, ahCallback = initCallback)
    }

    fun removeViews(listOfViews: List<ViewGroup>) {
        adQualityManager.removeBannerViews(listOfViews)
        adReferences.releaseBanners(listOfViews)
    }


    /**
     * A null view does nothing. Only banners also pass through ViewCleaner before being removed
     * from both trackers.
     */
    fun removeBanner(adView: Any?){
        adView?.let {
            ViewCleaner.release(it)
            adQualityManager.removeAd(AdFormat.BANNER, it)
            adReferences.releaseByFormat(AdFormat.BANNER, it)
        }
    }


    fun removeInterstitial(adView: Any?) {
        adView?.let {
            adQualityManager.removeAd(AdFormat.INTERSTITIAL, it)
            adReferences.releaseByFormat(AdFormat.INTERSTITIAL, it)
        }
    }


    fun removeRewardedAd(adView: Any?) {
        adView?.let {
            adQualityManager.removeAd(AdFormat.REWARDED, it)
            adReferences.releaseByFormat(AdFormat.REWARDED, it)
        }
    }

    fun removeRewardedInterstitial(adView: Any?) {
        adView?.let {
            adQualityManager.removeAd(AdFormat.REWARDED_INTERSTITIAL, it)
            adReferences.releaseByFormat(AdFormat.REWARDED_INTERSTITIAL, it)
        }
    }


    /**
     * A null ad gives UNKNOWN. With mediation integrated, the state comes from
     * directMediationAdReferences; otherwise a String is looked up by unit and any other object as
     * the ad itself.
     */
    fun getInterstitialResult(interstitialAd: Any?): AdResult {
        interstitialAd?.let {
            return if (adQualityManager.isMediationIntegrated()) {
                return adQualityManager.directMediationAdReferences.getInterstitialState(it)
            } else when (it) {
                is String -> adReferences.getInterstitialStateByUnit(it)
                else -> adReferences.getInterstitialState(it)
            }
        }
        return AdResult(AdStateResult.UNKNOWN)
    }

    /**
     * Uses the same lookup order as getInterstitialResult, for rewarded ads.
     */
    fun getRewardedResult(rewardedAd: Any?): AdResult {
        rewardedAd?.let {
            return if (adQualityManager.isMediationIntegrated()) {
                return adQualityManager.directMediationAdReferences.getRewardedState(it)
            } else when (it) {
                is String -> adReferences.getRewardedStateByUnit(it)
                else -> adReferences.getRewardedState(it)
            }
        }
        return AdResult(AdStateResult.UNKNOWN)
    }

    fun setEnabled(enable: Boolean) {
        // no-op
    }
}
