package io.voodoo.adn.sdk.internal.core.ad.vast.render.companion

import androidx.lifecycle.Lifecycle
import io.voodoo.adn.sdk.internal.core.shared.model.Destroyable
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import kotlinx.coroutines.flow.Flow

/**
 * Contract for the Companion View Controller and its public facing API (see [CompanionInteractor])
 */
internal interface CompanionController : CompanionInteractor, Destroyable {

    /**
     * Flow that emits events when occurring in the view e.g. impression, click, dismiss click. See [VastCompanionEvent]
     */
    val event: Flow<VastCompanionEvent>

    /**
     * Returns RenderState.NONE while no renderer is attached, so callers can tell "not attached
     * yet" apart from a failed load.
     */
    fun renderingState(): RenderState

    /**
     * Clear any click tracking and set the close/skip button size to its after click size
     * See [CompanionRenderer.adjustClickSizeRatioAfterClick] for more detail
     */
    fun resetCloseClickSizeRatio()

    /**
     * Must be called before load and show; until then both calls do nothing.
     */
    fun attachRender(companionRenderer: CompanionRenderer, lifecycle: Lifecycle)

    suspend fun load()

    suspend fun show()
}
