/*
 * Wraps a native ad controller so that loading and binding run as coroutines on the main
 * dispatcher, and controller results and events reach an optional listener. The controller is
 * built with the instance, and its event flow is collected in the same scope, which turns clicks,
 * errors, impressions and shows into listener callbacks. load races the controller's load against
 * a timeout. destroy cancels the scope before destroying the controller, so event collection and
 * pending loads stop first.
 */
package io.voodoo.adn.sdk.internal.core.nativead

import android.app.Activity

import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.sdk.internal.domain.model.AdInfo
import io.voodoo.adn.sdk.open.AdnNativeAdInfo
import io.voodoo.adn.sdk.open.AdnNativeAdViewBinder

import kotlin.time.Duration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

internal class NativeAdImpl(
    activity: Activity,
    params: AdInfo,
    override var listener: NativeAd.Listener?,
) : NativeAd {

    private val scope = CoroutineScope(Dispatchers.Main)

    internal val adController: NativeAdAdController = NativeAdAdControllerImpl(
        activity,
        params,
    ).also {
        it.event.onEach { event -> onNativeEvent(event) }.launchIn(scope)
    }

    override fun load(timeout: Duration) {
        scope.launch {

            // A null result means the timeout elapsed first: with a 5 second timeout and a 6
            // second load, onLoadTimeout fires and the load is cancelled.
            when (val result = withTimeoutOrNull(timeout) { adController.load() }) {
                null -> listener?.onLoadTimeout()
                is Result.Failure -> listener?.onLoadError(result.stringValue())
                is Result.Success -> listener?.onLoad()
            }

        }
    }

    override fun bind(binder: AdnNativeAdViewBinder) {
        scope.launch { adController.bind(binder) }
    }

    override fun adInfo(): AdnNativeAdInfo {
        return adController.adInfo()
    }

    private fun onNativeEvent(event: NativeAdEvent) {
        when (event) {
            NativeAdEvent.ClickThrough -> listener?.onClick()
            is NativeAdEvent.Error -> listener?.onShowError()
            NativeAdEvent.Impression -> listener?.onImpression()
            NativeAdEvent.Shown -> listener?.onShow()
        }
    }

    override fun destroy() {
        scope.cancel()
        adController.destroy()
    }
}
