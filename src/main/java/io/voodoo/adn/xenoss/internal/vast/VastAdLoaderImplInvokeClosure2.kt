/*
 * Suspending step that unwraps a successfully parsed Vast and has the loader build a renderable Ad
 * from it, passing the loader's target linear file size, current screen data and no tag URL.
 */
package io.voodoo.adn.xenoss.internal.vast

import io.voodoo.adn.xenoss.internal.utils.Result
import io.voodoo.adn.xenoss.internal.vast.model.Vast
import io.voodoo.adn.xenoss.internal.vast.model.VastError
import io.voodoo.adn.xenoss.internal.vast.render.Ad
import kotlinx.coroutines.CoroutineScope

internal class VastAdLoaderImplInvokeClosure2(
    private val loader: VastAdLoaderImpl,
    private val parseResult: Result<Vast, VastError>,
) : suspend (CoroutineScope) -> Result<Ad, VastError> {
    override suspend fun invoke(scope: CoroutineScope): Result<Ad, VastError> {
        // The cast throws unless parseResult is a Success, so it must be checked before invoking.
        val vast = (parseResult as Result.Success).value
        val linearFileTargetSize = loader.calculateTargetLinearFileSizeInMegabytes()
        val screenData = loader.screenService()
        return loader.tryLoadRenderAd(
            vast = vast,
            optionalTagUrl = null,
            targetLinearFileSizeInMegabytes = linearFileTargetSize,
            screenData = screenData,
        )
    }
}
