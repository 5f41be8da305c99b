/*
 * Adapts an MRAID view controller, set up for interstitial placement by default, to the creative
 * controller contract. From construction, its event flow is collected in the given scope: clicks,
 * dismissals and impressions go to the interactor, and other events are ignored. load marks the
 * state as in progress, passes the content to the view controller, and takes the final state from
 * the result. destroy resets the state to NONE and then destroys the view controller.
 */
package io.voodoo.adn.sdk.internal.core.shared.ad

import android.content.Context
import android.view.View

import io.voodoo.adn.sdk.internal.core.ad.mraid.model.MraidPlacementType
import io.voodoo.adn.sdk.internal.core.ad.mraid.render.MraidAdController
import io.voodoo.adn.sdk.internal.core.ad.mraid.render.MraidAdControllerEvent
import io.voodoo.adn.sdk.internal.core.ad.mraid.render.MraidAdControllerImpl
import io.voodoo.adn.sdk.internal.core.shared.model.AdWebConfig
import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.sdk.internal.core.shared.model.toRenderState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class AdCreativeHtmlController(
    private val context: Context,
    private val content: String,
    private val config: AdWebConfig,
    private val interactor: AdCreativeInteractor,
    private val viewController: MraidAdController = MraidAdControllerImpl(
        context = context,
        placementType = MraidPlacementType.Interstitial,
        config = config,
    ),
    scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
) : AdCreativeController {

    /**
     * NONE before load and again after destroy, so renderingState cannot tell the two apart.
     */
    private var renderState = RenderState.NONE

    init {
        viewController.event.onEach { event ->
            when (event) {
                is MraidAdControllerEvent.ClickThrough -> interactor.onCreativeClick(
                    AssetType.AD_CREATIVE_MRAID
                )

                MraidAdControllerEvent.Dismiss -> interactor.onCreativeClose()
                MraidAdControllerEvent.Impression -> interactor.onCreativeDisplayed()
                else -> Unit
            }
        }.launchIn(scope)

        viewController.setTag("AdHtmlCreative")
    }

    override suspend fun load(): Result<Unit, String> {
        // Set before suspending, so renderingState reads PROGRESS while the view controller is
        // still loading.
        renderState = RenderState.PROGRESS;
        return viewController.load(content).also {
            // Derived from the load result once it returns, replacing PROGRESS.
            renderState = it.toRenderState()
        }
    }

    override fun renderingState(): RenderState {
        return renderState;
    }

    override fun show() {
        return viewController.show()
    }

    override fun creativeView(): View {
        return viewController.adView()
    }

    override fun destroy() {
        renderState = RenderState.NONE
        return viewController.destroy()
    }
}
