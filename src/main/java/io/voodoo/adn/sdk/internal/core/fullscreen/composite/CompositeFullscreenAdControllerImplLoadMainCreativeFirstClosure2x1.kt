/*
 * Runs one creative controller's load as a suspend block that takes a CoroutineScope, and
 * completes once load returns.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.composite

import io.voodoo.adn.sdk.internal.core.shared.ad.AdCreativeController
import kotlinx.coroutines.CoroutineScope

// Loads one creative, ignoring its load result.
internal class CompositeFullscreenAdControllerImplLoadMainCreativeFirstClosure2x1(
    private val controller: AdCreativeController
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The returned Result is discarded here.
        controller.load()
    }
}
