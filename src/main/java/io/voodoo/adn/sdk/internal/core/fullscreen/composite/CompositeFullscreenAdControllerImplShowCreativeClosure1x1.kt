/*
 * A suspend block that switches a composite fullscreen ad to one creative, using that creative's
 * controller, the renderer and the owner's controller list.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.composite

import io.voodoo.adn.sdk.internal.core.shared.ad.AdCreativeController
import kotlinx.coroutines.CoroutineScope

// Shows the creative at the given index and releases the one before it.
internal class CompositeFullscreenAdControllerImplShowCreativeClosure1x1(
    private val creativeController: AdCreativeController,
    private val render: CompositeFullscreenAdRenderer,
    private val index: Int,
    private val owner: CompositeFullscreenAdControllerImpl
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        creativeController.show()
        render.showCreative(index)
        // Destroy runs last, so the earlier creative stays alive until the new one is shown; a
        // null previous skips this step.
        owner.creativeControllers.previous(index)?.destroy()
    }
}
