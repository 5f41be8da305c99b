/*
 * onEach sits upstream of firstOrNull, so the Dismiss event itself reaches the callback before
 * collection stops.
 */
package io.voodoo.adn.xenoss.internal.staticad

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.onEach

/**
 * Forwards ad events until the ad is dismissed, then releases the shared ad state.
 */
internal class StaticAdActivityCompanionShowAdClosure2x1(private val onAdEvent: (StaticAdEvent) -> Unit) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val events = StaticAdActivity.currentStaticAdEvents.onEach(AdEventForwarder(onAdEvent))
            // Suspends until Dismiss arrives. The returned value is unused.
            events.firstOrNull(DismissPredicate())
        } finally {
            StaticAdActivity.staticOptions = null
            StaticAdActivity.weakActivity?.finish()
            StaticAdActivity.weakActivity = null
            StaticAdActivity.staticWebView?.destroy()
            StaticAdActivity.staticWebView = null
        }
    }
}
