/*
 * Loads a video creative file through the repository and hands it to a video view only when shown,
 * instead of rendering it during load. The init block registers this controller as the view's
 * listener and applies the layout config before any load. A successful load only stores the file
 * and marks SUCCESS. Playback errors, clicks and display events are passed to the interactor, and
 * a finished playback may request a close.
 */
package io.voodoo.adn.sdk.internal.core.shared.ad

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import io.voodoo.adn.sdk.internal.core.shared.model.AdRenderConfig
import io.voodoo.adn.sdk.internal.core.shared.model.AssetType
import io.voodoo.adn.sdk.internal.core.shared.model.PlaybackProgress
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.sdk.internal.core.shared.model.XYCoordinate
import io.voodoo.adn.sdk.internal.core.shared.repository.AdCreativeRepository
import io.voodoo.adn.sdk.internal.core.shared.repository.adCreativeRepository
import io.voodoo.adn.sdk.internal.core.shared.ui.AdVideoView
import io.voodoo.adn.sdk.internal.core.shared.ui.AdVideoViewImpl
import io.voodoo.adn.sdk.internal.core.shared.ui.AdVideoViewListener
import java.io.File

internal class AdCreativeVideoController(
    context: Context,
    private val content: String,
    private val renderConfig: AdRenderConfig,
    private val interactor: AdCreativeInteractor,
    private val repository: AdCreativeRepository = adCreativeRepository(),
) : AdCreativeController, AdVideoViewListener {

    private var renderState = RenderState.NONE
    private var creativeClicked: Boolean = false
    /**
     * Stays null until a load succeeds, and show passes it on as is, so calling show before a
     * successful load hands the view a null file.
     */
    private var file: File? = null
    private val viewController: AdVideoView = AdVideoViewImpl(context)

    init {
        viewController.setListener(this)
        viewController.setTag("AdVideoCreative")
        viewController.applyLayoutConfig(renderConfig)
    }

    override suspend fun load(): Result<Unit, String> {
        renderState = RenderState.PROGRESS
        return when (val opt = repository.getOrLoadCreativeFile(content)) {
            is Result.Failure -> {
                renderState = RenderState.FAIL
                Result.Failure(opt.stringValue())
            }

            is Result.Success -> {
                // No rendering is attempted here, so SUCCESS means only that the file is
                // available, not that it plays.
                file = opt.value
                renderState = RenderState.SUCCESS
                Result.Success(Unit)
            }
        }
    }

    override fun renderingState(): RenderState =
        renderState

    override fun show() {
        viewController.show(file)
    }

    override fun creativeView(): View =
        viewController.adView()

    override fun onClicked(xyCoordinate: XYCoordinate?) {
        // Recorded before notifying the interactor so that a later finished playback can auto
        // close even when skipping is forced.
        creativeClicked = true
        interactor.onCreativeClick(
            assetType = AssetType.AD_CREATIVE_VIDEO,
            xyCoordinate = xyCoordinate,
        )
    }

    override fun onDisplayed() {
        interactor.onCreativeDisplayed()
    }

    /**
     * Mute changes and playing state are received but not acted on.
     */
    override fun onMuteChange(mute: Boolean) {
    }

    override fun onProgress(progress: PlaybackProgress) {
        when (progress) {
            is PlaybackProgress.Finished -> {
                if (canAutoClose()) {
                    interactor.onCreativeClose()
                }
            }

            else -> {
                // Ignore
            }
        }
    }

    override fun onIsPlaying(isPlaying: Boolean) {
    }

    override fun onError(error: String) {
        interactor.onCreativeError(error)
    }

    /**
     * Closes on finish unless forceSkip is set. With forceSkip true and no click this returns
     * false, and after one click it returns true.
     */
    private fun canAutoClose(): Boolean =
        !renderConfig.forceSkip || creativeClicked

    override fun registerLifeCycle(lifecycle: Lifecycle) {
        viewController.registerLifeCycle(lifecycle)
    }

    override fun destroy() {
        renderState = RenderState.NONE
        viewController.destroy()
    }
}
