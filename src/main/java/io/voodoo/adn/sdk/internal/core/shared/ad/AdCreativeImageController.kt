/*
 * Loads a static image creative through the repository and renders it into an image view as soon
 * as the file arrives, so the render outcome decides the reported state. The controller registers
 * itself as the view's listener in init, then turns view clicks and display events into interactor
 * calls. State moves from NONE to PROGRESS during load, then to FAIL or to the state mapped from
 * the render result, and back to NONE on destroy.
 */
package io.voodoo.adn.sdk.internal.core.shared.ad

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.sdk.internal.core.shared.model.XYCoordinate
import io.voodoo.adn.sdk.internal.core.shared.model.toRenderState
import io.voodoo.adn.sdk.internal.core.shared.repository.AdCreativeRepository
import io.voodoo.adn.sdk.internal.core.shared.repository.adCreativeRepository
import io.voodoo.adn.sdk.internal.core.shared.ui.AdImageView
import io.voodoo.adn.sdk.internal.core.shared.ui.AdImageViewImpl
import io.voodoo.adn.sdk.internal.core.shared.ui.AdImageViewListener

internal class AdCreativeImageController(
    context: Context,
    private val content: String,
    private val interactor: AdCreativeInteractor,
    private val repository: AdCreativeRepository = adCreativeRepository(),
) : AdCreativeController, AdImageViewListener {

    private val viewController: AdImageView = AdImageViewImpl(context)
    private var renderState = RenderState.NONE

    init {
        viewController.setListener(this)
        viewController.setTag("AdImageCreative")
    }

    /**
     * Rendering happens here rather than in show, so a render failure is returned to the caller of
     * load, and show only reveals an image that is already drawn.
     */
    override suspend fun load(): Result<Unit, String> {
        renderState = RenderState.PROGRESS
        return when (val opt = repository.getOrLoadCreativeFile(content)) {
            is Result.Failure -> {
                renderState = RenderState.FAIL
                Result.Failure(opt.stringValue())
            }

            is Result.Success -> {
                val renderResult = viewController.render(opt.value)
                renderState = renderResult.toRenderState()
                renderResult
            }
        }
    }

    override fun renderingState(): RenderState =
        renderState

    override fun show() {
        viewController.show()
    }

    override fun creativeView(): View =
        viewController.adView()

    override fun destroy() {
        renderState = RenderState.NONE
        viewController.destroy()
    }

    /**
     * Clicks are tagged as a static creative, and the coordinate is forwarded as given, null
     * included.
     */
    override fun onClicked(xyCoordinate: XYCoordinate?) {
        interactor.onCreativeClick(
            assetType = AssetType.AD_CREATIVE_STATIC,
            xyCoordinate = xyCoordinate,
        )
    }

    override fun onDisplayed() {
        interactor.onCreativeDisplayed()
    }
}
