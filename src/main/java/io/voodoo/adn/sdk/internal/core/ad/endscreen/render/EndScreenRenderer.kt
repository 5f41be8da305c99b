/*
 * View-side contract for an end screen: it receives an interactor for callbacks, layout config,
 * the model to render, and hooks for showing, lifecycle and teardown.
 */
package io.voodoo.adn.sdk.internal.core.ad.endscreen.render

import io.voodoo.adn.sdk.internal.core.ad.endscreen.model.EndScreenModel
import io.voodoo.adn.sdk.internal.core.shared.model.AdRenderConfig
import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import io.voodoo.adn.xenoss.internal.vast.LifecycleAware
import io.voodoo.adn.sdk.internal.domain.model.AdFeatureConfig

internal interface EndScreenRenderer : LifecycleAware, Destroyable {
    fun setInteractor(endScreenInteractor: EndScreenInteractor)
    fun applyLayoutConfig(config: AdRenderConfig, featureConfig: AdFeatureConfig)
    suspend fun render(endScreen: EndScreenModel)
    fun renderingState(): RenderState
    /**
     * The controller reaches this through resetCloseClickSizeRatio, and the implementation passes
     * it on to the close button.
     */
    fun adjustClickSizeRatioAfterClick()
    suspend fun show()
}
