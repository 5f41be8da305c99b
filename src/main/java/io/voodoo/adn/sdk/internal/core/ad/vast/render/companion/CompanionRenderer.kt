package io.voodoo.adn.sdk.internal.core.ad.vast.render.companion

import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastCompanionModel
import io.voodoo.adn.sdk.internal.core.shared.model.AdRenderConfig
import io.voodoo.adn.sdk.internal.core.shared.model.Destroyable
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import io.voodoo.adn.sdk.internal.core.shared.utils.LifecycleAware
import io.voodoo.adn.sdk.internal.domain.model.AdFeatureConfig

/**
 * View-side contract; the controller drives it through setInteractor, applyLayoutConfig, load and
 * show, in that order.
 */
internal interface CompanionRenderer : LifecycleAware, Destroyable {

    fun setInteractor(companionInteractor: CompanionInteractor)

    /**
     * Apply general shared render property e.g. close/skip button
     */
    fun applyLayoutConfig(config: AdRenderConfig)

    /**
     * Builds the creative view for the companion resource; failures are expected to be reported
     * through the interactor rather than thrown.
     */
    suspend fun load(companion: VastCompanionModel, featureConfig: AdFeatureConfig)

    /**
     * Reports the state of the loaded creative, or a failure state when none was loaded.
     */
    fun renderingState(): RenderState

    // Reset the click size ratio of the close / skip button.
    // It might not be fully visible due to click effect on this button
    fun adjustClickSizeRatioAfterClick()

    /**
     * Starts the close countdown and makes the creative visible.
     */
    suspend fun show()
}
