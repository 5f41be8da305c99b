package io.voodoo.adn.xenoss.internal.staticad

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Starts collecting the activity's events (until Dismiss) before starting the activity, so no event is
 * missed.
 */
internal class StaticAdActivityCompanionShowAdClosure2(
    private val onAdEvent: (StaticAdEvent) -> Unit,
    private val activity: Activity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        scope.launch(block = StaticAdActivityCompanionShowAdClosure2x1(onAdEvent))
        scope.launch(block = StaticAdActivityCompanionShowAdClosure2x2(activity))
    }
}
