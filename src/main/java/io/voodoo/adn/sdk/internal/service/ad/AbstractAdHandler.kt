/*
 * Runs the load flow shared by ad formats. load checks SDK initialization and request validity,
 * moves the state from NOT_LOADED to LOADING and starts a RequestAdController with this handler as
 * callback. A successful response becomes an AdInfo passed to the subclass's load(ad). Any failure
 * notifies the listener, records analytics and resets through destroy. Subclasses share the atomic
 * state and the analytics info and set the later states.
 */
package io.voodoo.adn.sdk.internal.service.ad

import android.app.Activity
import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.sdk.internal.domain.model.AdAnalyticInfo
import io.voodoo.adn.sdk.internal.domain.model.AdError
import io.voodoo.adn.sdk.internal.domain.model.AdData
import io.voodoo.adn.sdk.internal.domain.model.AdInfo
import io.voodoo.adn.sdk.internal.domain.model.AdState
import io.voodoo.adn.sdk.internal.domain.model.toAdnAdError
import io.voodoo.adn.sdk.internal.service.controller.RequestAdController
import io.voodoo.adn.sdk.internal.service.injector.Injector
import io.voodoo.adn.sdk.internal.service.interfaces.RequestAdCallback
import io.voodoo.adn.sdk.internal.service.manager.SdkInitializer
import io.voodoo.adn.sdk.open.AdnAd
import io.voodoo.adn.sdk.open.AdnAdError
import io.voodoo.adn.sdk.open.AdnAdListener
import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.sdk.open.AdnAdRequest
import java.util.concurrent.atomic.AtomicReference

internal abstract class AbstractAdHandler<T: AdnAdListener>(
    protected val activity: Activity,
    protected val adPlacement: AdnAdPlacement,
    private val sdkInitializer: SdkInitializer,
    private val sdkInjector: Injector,
) : RequestAdCallback, Destroyable, AdnAd {

    protected val analytics by lazy { sdkInjector.sdkAnalytics }
    protected val adState = AtomicReference(AdState.NOT_LOADED)

    protected open var adListener: T? = null
    protected val analyticsInfo = AdAnalyticInfo(adPlacement)

    @Suppress("UNCHECKED_CAST")
    override fun setListener(listener: AdnAdListener?) {
        // The cast is unchecked because T is erased, so the listener's actual type is not verified
        // here.
        adListener = listener as T?
    }

    override fun load(request: AdnAdRequest) {
        analyticsInfo.loadStarTime = System.currentTimeMillis()
        when {
            !sdkInitializer.isInitialized() -> { onSdkNotInitError() }
            // An invalid request is rejected only while nothing is loaded; in any other state it
            // falls through to the compareAndSet, which fails, and the call is ignored.
            !request.isValid() && adState.get() == AdState.NOT_LOADED -> { onLoadError(AdError.EMPTY_RESPONSE) }

            // compareAndSet lets only one caller start a request; a repeat load while LOADING,
            // LOADED or SHOWING does nothing.
            adState.compareAndSet(AdState.NOT_LOADED, AdState.LOADING) ->
                RequestAdController(this).execute(request)
        }
    }

    override fun onRequestAdSuccess(data: AdData) {
        val ad = data.toAdInfo(adPlacement)
        analyticsInfo.ad = ad
        load(ad)
    }

    private fun onSdkNotInitError() {
        adListener?.onAdLoadFailed(this, AdnAdError.SDK_NOT_INITIALIZED)
    }

    override fun onRequestAdFailed(error: AdError) {
        onLoadError(error)
    }

    protected fun onLoadError(adError: AdError, errorDetail: String? = null) {
        adListener?.onAdLoadFailed(this, adError.toAdnAdError())
        analyticsInfo.loadError = errorDetail ?: adError.desc
        analytics.trackAdLoadError(analyticsInfo)
        // destroy resets the state to NOT_LOADED, so the handler can be loaded again after a
        // failure.
        destroy()
    }

    override fun destroy() {
        adState.set(AdState.NOT_LOADED)
        analyticsInfo.clear()
    }

    abstract fun load(ad: AdInfo)
}
