/*
 * Hosts the main media of a native ad inside an inflated layout that has a main container and a
 * preview container. A video is chosen over an image. bind resets the shared State, builds the
 * content view and attaches it, or hides both containers when the model has neither asset. The
 * video view reports player changes through the Listener callback, which updates State and
 * forwards it to the outer listener. Image loads run on a main-thread coroutine scope that destroy
 * cancels while tearing down both containers.
 */
package io.voodoo.adn.sdk.internal.core.ad.nativead.render

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import io.voodoo.adn.R
import io.voodoo.adn.sdk.internal.core.ad.nativead.model.NativeAdVisibilityParams
import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.sdk.internal.core.shared.model.XYCoordinate
import io.voodoo.adn.xenoss.internal.ui.attachViewWithMatchParent
import io.voodoo.adn.xenoss.internal.ui.destroyAndClearViews
import io.voodoo.adn.sdk.internal.core.shared.ui.setDragMoverListener
import io.voodoo.adn.xenoss.internal.ui.setImageFile
import io.voodoo.adn.xenoss.internal.ui.updatePosition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class NativeAdMediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr), Destroyable,
    NativeAdVideoView.Listener {

    /**
     * Mutable snapshot given to the listener and accepted by bind; its fields are changed in
     * place, so the listener receives the same object this view keeps mutating.
     */
    data class State(
        var videoPlayerState: NativeAdVideoView.State,
        var isInPreviewMode: Boolean,
        var previewPosition: XYCoordinate?
    )

    interface Listener {
        fun onMediaViewStateChange(mediaViewState: State)
    }

    private var listener: Listener? = null
    /**
     * The Main dispatcher keeps image loads on the UI thread; once destroy cancels this scope,
     * later launches no longer run.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    private var state = defaultState()

    // The layout must be inflated before the containers are looked up.
    init {
        inflate(context, R.layout.adn__view_native_media, this)
    }

    private val mediaContentContainer =
        findViewById<ViewGroup>(R.id.adn__nativeMediaContentContainer)
    private val previewContentContainer =
        findViewById<ViewGroup>(R.id.adn__nativeMediaPreviewContentContainer)
    private val previewContainer =
        findViewById<ViewGroup>(R.id.adn__nativeMediaPreviewContainer)

    fun setListener(mediaListener: Listener) {
        this.listener = mediaListener
    }

    fun bind(model: NativeAdModel, initialState: State?) {
        // A null initialState falls back to defaults, and this must happen before
        // createMediaContentView because createVideoView reads state.videoPlayerState.
        state = initialState ?: defaultState()

        val mediaContentView = createMediaContentView(model)

        if (mediaContentView == null) {
            mediaContentContainer.visibility = View.GONE
            previewContainer.visibility = View.GONE
            return
        }

        mediaContentContainer.attachViewWithMatchParent(mediaContentView)

        previewContainer.visibility = View.GONE
    }

    private fun createMediaContentView(model: NativeAdModel): View? {
        // The video takes precedence, so an image is used only when mainVideo is null; the result
        // is null when both are null.
        return model.mainVideo?.let { createVideoView(it) }
            ?: model.mainImage?.let { createImageView(it) }
    }

    private fun createImageView(asset: NativeAdAssetModel.Image): NativeAdImageView {
        val view = NativeAdImageView(context)
        scope.launch {
            view.setImageFile(asset.file)
        }
        return view
    }

    private fun createVideoView(asset: NativeAdAssetModel.Video): NativeAdVideoView {
        val view = NativeAdVideoView(context)
        view.setVisibilityParams(
            NativeAdVisibilityParams(
                visibilityPercent = DEFAULT_VIDEO_VISIBILITY_PERCENT
            )
        )
        view.setListener(this)
        view.play(asset.file, state.videoPlayerState)
        return view
    }

    private fun handleMediaPreview(asset: NativeAdAssetModel.Image) {
        previewContentContainer.attachViewWithMatchParent(createImageView(asset))
        previewContainer.setOnClickListener {
            swapMediaAndPreview()
        }

        setDragMoverListener(previewContainer) {
            state.previewPosition = it
        }

        if (state.isInPreviewMode) {
            swapMediaAndPreview()
        }

        state.previewPosition?.let {
            previewContainer.updatePosition(it)
        }
    }

    private fun swapMediaAndPreview() {
        // runCatching swallows any view exception, and because it is inline, the return below
        // exits swapMediaAndPreview when either container is empty.
        runCatching {
            val mediaView = mediaContentContainer.getChildAt(0)
            val previewView = previewContentContainer.getChildAt(0)
            if (mediaView == null || previewView == null) return
            // Both views are detached before being re-added, because a view that still has a
            // parent cannot be added to another container.
            mediaContentContainer.removeView(mediaView)
            previewContentContainer.removeView(previewView)

            mediaContentContainer.addView(previewView)
            previewContentContainer.addView(mediaView)
        }
    }

    override fun onVideoPlayerStateChange(videoPlayerSate: NativeAdVideoView.State) {
        state.videoPlayerState = videoPlayerSate
        listener?.onMediaViewStateChange(state)
    }

    override fun destroy() {
        runCatching {
            mediaContentContainer.destroyAndClearViews()
            previewContentContainer.destroyAndClearViews()
            // Cancelling stops pending image loads started by createImageView.
            scope.cancel()

            listener = null
        }
    }

    companion object {
        const val DEFAULT_VIDEO_VISIBILITY_PERCENT = 0.5f
        const val TAG = "NativeMediaView"

        /**
         * The default player state is built from positional arguments defined by
         * NativeAdVideoView.State; preview mode is off and there is no saved position.
         */
        fun defaultState() = State(
            videoPlayerState = NativeAdVideoView.State(false, true, 0),
            isInPreviewMode = false,
            previewPosition = null
        )
    }
}
