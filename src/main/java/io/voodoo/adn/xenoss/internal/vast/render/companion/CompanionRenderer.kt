/*
 * Renders a companion: init supplies options and the interactor that receives callbacks, load
 * prepares the given companion, show displays it, and forceClickSizeRatioAfterClick adjusts click
 * sizing.
 */
package io.voodoo.adn.xenoss.internal.vast.render.companion

import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.xenoss.internal.VastOptions
import io.voodoo.adn.xenoss.internal.vast.LifecycleAware
import io.voodoo.adn.xenoss.internal.vast.render.Companion

internal interface CompanionRenderer : Destroyable, LifecycleAware {
    fun forceClickSizeRatioAfterClick()
    fun init(options: VastOptions, companionInteractor: CompanionInteractor)
    suspend fun load(companion: Companion)
    fun show()
}
