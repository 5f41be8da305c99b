/*
 * Wraps one creative controller's load call as a suspend block that takes a CoroutineScope, so its
 * Result can be awaited.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.composite

import io.voodoo.adn.sdk.internal.core.shared.ad.AdCreativeController
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import kotlinx.coroutines.CoroutineScope

// Loads one creative and hands back its load result.
internal class CompositeFullscreenAdControllerImplLoadCreativesInParallelResultsClosure1x1(
    private val controller: AdCreativeController
) : suspend (CoroutineScope) -> Result<Unit, String> {

    /**
     * The scope is unused, and load's Result is passed through unchanged.
     */
    override suspend fun invoke(scope: CoroutineScope): Result<Unit, String> = controller.load()
}
