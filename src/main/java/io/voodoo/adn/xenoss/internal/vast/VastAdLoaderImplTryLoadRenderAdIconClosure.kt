/*
 * Function object forwarding a list of parsed VAST icons to the loader, yielding a render Icon or
 * null.
 */
package io.voodoo.adn.xenoss.internal.vast

import io.voodoo.adn.xenoss.internal.vast.render.Icon

internal class VastAdLoaderImplTryLoadRenderAdIconClosure(
    private val loader: VastAdLoaderImpl,
) : (List<io.voodoo.adn.xenoss.internal.vast.model.Icon>) -> Icon? {
    override fun invoke(icons: List<io.voodoo.adn.xenoss.internal.vast.model.Icon>): Icon? =
        loader.tryPrepareRenderIcon(icons)
}
