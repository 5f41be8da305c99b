/*
 * Loads a native ad model from the ad parameters, renders it into a view binder, and serves as
 * both the render's interaction callback and the public ad info. bind needs a prior successful
 * load. Displays and clicks reported by the render fire trackers and emit events on the shared
 * flow. destroy clears the model and the tracked flags, after which the getters return null.
 */
package io.voodoo.adn.sdk.internal.core.nativead

import android.content.Context
import android.net.Uri
import android.view.View
import io.voodoo.adn.sdk.internal.core.ad.nativead.helpers.NativeAdLoader
import io.voodoo.adn.sdk.internal.core.ad.nativead.render.NativeAdAssetModel
import io.voodoo.adn.sdk.internal.core.ad.nativead.render.NativeAdInteractor
import io.voodoo.adn.sdk.internal.core.ad.nativead.render.NativeAdModel
import io.voodoo.adn.sdk.internal.core.ad.nativead.render.NativeAdRender
import io.voodoo.adn.sdk.internal.core.ad.nativead.render.NativeAdRenderImpl
import io.voodoo.adn.sdk.internal.core.ad.nativead.tracker.NativeAdTracker
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.xenoss.internal.utils.ExternalLinkHandler
import io.voodoo.adn.sdk.internal.domain.model.AdInfo
import io.voodoo.adn.sdk.open.AdnNativeAdInfo
import io.voodoo.adn.sdk.open.AdnNativeAdViewBinder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class NativeAdAdControllerImpl(
    private val context: Context,
    private val parameters: AdInfo,
    private val loader: NativeAdLoader = NativeAdLoader(),
    private val render: NativeAdRender = NativeAdRenderImpl(context),
    private val externalLinkHandler: ExternalLinkHandler = ExternalLinkHandler(context),
    private val tracker: NativeAdTracker = NativeAdTracker(),
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
) : NativeAdAdController, NativeAdInteractor, AdnNativeAdInfo {
    /**
     * Set only after the tracker reports success, so a failed impression tracking call is retried
     * on the next display; destroy resets it.
     */
    private var isImpressionTracked = false
    private var isClickTracked = false
    private var ad: NativeAdModel? = null
    private var lastBindDate: Long? = null

    // Events
    private val _event = MutableSharedFlow<NativeAdEvent>()
    override val event: Flow<NativeAdEvent> = _event

    /**
     * Emits on scope, which is the main thread by default; the flow has no replay, so events sent
     * while nobody collects are lost.
     */
    private fun onEvent(event: NativeAdEvent): Job =
        scope.launch { _event.emit(event) }

    override suspend fun load(): Result<Unit, String> {
        // Cleared first so that a failed load leaves no stale model for bind or the getters.
        ad = null
        return when (val result = loader(parameters.content())) {
            is Result.Failure -> Result.Failure(result.value)
            is Result.Success -> {
                ad = result.value
                Result.Success(Unit)
            }
        }
    }

    /**
     * True if the previous bind began less than 100 ms ago: after a bind at 1000 ms, a call at
     * 1050 is skipped and one at 1100 proceeds.
     */
    private fun shouldDebounce(): Boolean = lastBindDate
        ?.let { System.currentTimeMillis() - it < 100 } == true

    override fun bind(binder: AdnNativeAdViewBinder) {
        try {
            if (shouldDebounce()) {
                return
            }
            // Stamped before the model check, so even a failed bind suppresses a retry within the
            // window.
            lastBindDate = System.currentTimeMillis()

            val ad = ad ?: throw IllegalStateException()
            render.setInteractor(this)
            render.render(binder, ad)
        } catch (_: Throwable) {
            // Any failure, including binding before a successful load, emits an Error event and
            // tears the ad down.
            onEvent(NativeAdEvent.Error())
            destroy()
        }
    }

    override fun onDisplayed() {
        onEvent(NativeAdEvent.Shown)

        if (isImpressionTracked) {
            return
        }

        ad?.impressionTrackers
            ?.also { trackers ->
                if (tracker.track(trackers)) {
                    isImpressionTracked = true
                    onEvent(NativeAdEvent.Impression)
                }
            }
    }

    /**
     * Each click emits ClickThrough and opens the link; click trackers are called again on each
     * click until one tracking call succeeds.
     */
    override fun onClickThrough() = ad?.link
        ?.also { link ->
            if (!isClickTracked) {
                if (tracker.track(link.clickTrackers)) {
                    isClickTracked = true
                }
            }

            onEvent(NativeAdEvent.ClickThrough)
            externalLinkHandler.open(link.url)
        }
        .let {}

    override fun onPrivacyClick() = externalLinkHandler
        .open("https://www.publisher.example/privacy")

    /**
     * Swallows any failure so that teardown never throws; resetting the flags lets a later load
     * track its own impression and click.
     */
    override fun destroy() {
        try {
            render.destroy()
            ad = null
            isImpressionTracked = false
            isClickTracked = false
        } catch (_: Throwable) {
        }
    }

    override fun adInfo(): NativeAdAdControllerImpl = this

    // Mapping
    override fun getTitle(): String? = ad?.title?.text
    override fun getBody(): String? = ad?.body?.value
    override fun getAdvertiser(): String? = ad?.advertiser?.value
    override fun getCallToAction(): String? = ad?.cta?.value
    override fun getIcon(): Uri? = ad?.icon?.file?.let(Uri::fromFile)
    override fun getMainImage(): Uri? = ad?.mainImage?.file?.let(Uri::fromFile)

    override fun getMediaView(): View? = ad?.mainVideo?.let { View(context) }
    /**
     * Prefers the video's ratio, then the main image's ratio, and falls back to 0 when neither
     * exists.
     */
    override fun getContentAspectRatio(): Float = ad?.mainVideo?.aspectRatio
        ?: ad?.mainImage?.aspectRatio
        ?: 0f

    override fun getPrivacyView(): View? = ad?.privacy?.let { View(context) }
    /**
     * Data assets yield their value and title assets their text; any other asset type, or an
     * unknown id, gives null.
     */
    override fun getTextAsset(id: Int): String? = ad?.getAssetById(id).let {
        when (it) {
            is NativeAdAssetModel.Data -> it.value
            is NativeAdAssetModel.Title -> it.text
            else -> null
        }
    }

    override fun getImageAsset(id: Int): Uri? = (ad?.getAssetById(id) as? NativeAdAssetModel.Image)
        ?.file
        ?.let(Uri::fromFile)
}
