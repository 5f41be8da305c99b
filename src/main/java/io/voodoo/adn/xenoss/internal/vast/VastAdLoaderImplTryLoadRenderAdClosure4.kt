/*
 * Function object that hands a list of parsed VAST companions, together with the screen data
 * captured at construction, to the loader, returning a render Companion or null.
 */
package io.voodoo.adn.xenoss.internal.vast

import io.voodoo.adn.xenoss.internal.utils.ScreenData
import io.voodoo.adn.xenoss.internal.vast.render.Companion

internal class VastAdLoaderImplTryLoadRenderAdClosure4(
    private val loader: VastAdLoaderImpl,
    private val screenData: ScreenData,
) : (List<io.voodoo.adn.xenoss.internal.vast.model.Companion>) -> Companion? {
    override fun invoke(companions: List<io.voodoo.adn.xenoss.internal.vast.model.Companion>): Companion? =
        loader.tryPrepareRenderCompanion(companions, screenData)
}
