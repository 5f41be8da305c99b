/*
 * Suspending callable that, when invoked, shows the given end screen; the coroutine scope argument
 * is ignored.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.vast

import io.voodoo.adn.sdk.internal.core.ad.endscreen.render.EndScreenController
import kotlinx.coroutines.CoroutineScope

internal class VastFullscreenAdControllerImplShowEndScreenClosure2(
    private val endScreenController: EndScreenController
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        endScreenController.show()
    }
}
