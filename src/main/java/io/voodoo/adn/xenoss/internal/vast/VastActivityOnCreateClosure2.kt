/*
 * Suspending function object over a coroutine scope; each invocation ignores the scope and calls
 * show on the held controller.
 */
package io.voodoo.adn.xenoss.internal.vast

import io.voodoo.adn.xenoss.internal.vast.render.ad.VastAdControllerImpl
import kotlinx.coroutines.CoroutineScope

internal class VastActivityOnCreateClosure2(
    private val vastAdController: VastAdControllerImpl,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vastAdController.show()
    }
}
