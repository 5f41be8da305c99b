/*
 * Renders HTML ad markup as a fullscreen ad and reports its lifecycle to a listener. The load
 * method puts the markup into a lazily created web view within a timeout. The show method hands
 * that same web view to StaticAdActivity and turns its events into listener calls. Flags shared
 * across all show calls keep impression, error and dismiss to a single report per instance. The
 * destroy method cancels the coroutine scope, then destroys the web view.
 */
package io.voodoo.adn.xenoss.internal

import android.app.Activity
import io.voodoo.adn.xenoss.FullscreenAd
import io.voodoo.adn.xenoss.internal.staticad.StaticAdActivity
import io.voodoo.adn.xenoss.internal.staticad.StaticAdEvent
import io.voodoo.adn.xenoss.internal.staticad.StaticWebView
import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration

internal class StaticFullscreenAdImpl(
    private val activity: Activity,
    val adm: String,
    listener: FullscreenAd.Listener?
) : FullscreenAd<FullscreenAd.Listener, AdWebViewOptions> {

    /**
     * Launched coroutines start on the main thread, so listener callbacks start there too.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    override var listener: FullscreenAd.Listener? = listener

    /**
     * Created on first access, so a destroy call before any load or show still creates it.
     */
    internal val staticWebView: StaticWebView by lazy { StaticWebView(activity) }

    // Each lifecycle event is reported to the listener at most once.
    private var needShowEvent = true
    internal var needImpressionEvent = true
    internal var needDismissEvent = true
    internal var needShowErrorEvent = true

    override fun load(timeout: Duration) {
        scope.launch {
            // Null means the timeout elapsed; otherwise this holds the Boolean that loadHtml
            // returned.
            val result = withTimeoutOrNull(timeout) {
                staticWebView.loadHtml(adm)
            }

            // For example, if loadHtml returns false within the timeout, the listener gets
            // onLoadError.
            when (result) {
                null -> listener?.onLoadTimeout()
                true -> listener?.onLoad();
                false -> listener?.onLoadError();
            }
        }
    }

    override fun show(options: AdWebViewOptions) {
        scope.launch {

            // Only the first show call reports onShow, but every call shows the ad again.
            if (needShowEvent) {
                needShowEvent = false
                listener?.onShow()
            }

            StaticAdActivity.showAd(staticWebView, activity, options) { event ->
                when (event) {
                    StaticAdEvent.Impression ->
                        if (needImpressionEvent) {
                            needImpressionEvent = false
                            listener?.onImpression()
                        }
                    StaticAdEvent.Error ->
                        if (needShowErrorEvent) {
                            needShowErrorEvent = false
                            listener?.onShowError(AssetType.AD_CREATIVE_STATIC)
                        }
                    StaticAdEvent.Dismiss ->
                        if (needDismissEvent) {
                            needDismissEvent = false
                            listener?.onHide()
                        }
                    // Clicks are not gated by a flag, so each click is reported.
                    StaticAdEvent.ClickThrough -> listener?.onClick(AssetType.AD_CREATIVE_STATIC)
                }
            }
        }
    }

    override fun destroy() {
        // The scope is cancelled before the web view is destroyed, so coroutines still suspended
        // in load or show are stopped first.
        scope.cancel()
        staticWebView.destroy()
    }

}
