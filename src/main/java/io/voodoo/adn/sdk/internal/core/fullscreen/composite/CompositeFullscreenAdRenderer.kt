/*
 * Declares what the composite ad's screen view must support: a layout config, an interactor for
 * clicks, a list of creative views switched by index, and lifecycle registration plus destroy.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.composite

import android.view.View
import io.voodoo.adn.sdk.internal.core.shared.model.AdRenderConfig
import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.xenoss.internal.vast.LifecycleAware

internal interface CompositeFullscreenAdRenderer : Destroyable, LifecycleAware {
    fun applyLayoutConfig(config: AdRenderConfig)
    fun setInteractor(adInteractor: CompositeFullscreenAdInteractor)
    fun attachCreatives(creatives: List<View>)
    fun showCreative(creativeIndex: Int)
    fun adjustClickSizeRatioAfterClick()
}
