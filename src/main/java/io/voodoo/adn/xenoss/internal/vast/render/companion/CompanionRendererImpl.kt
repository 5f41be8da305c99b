package io.voodoo.adn.xenoss.internal.vast.render.companion

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import io.voodoo.adn.xenoss.internal.VastOptions
import io.voodoo.adn.xenoss.internal.mraid.WebEndCard
import io.voodoo.adn.xenoss.internal.ui.AdImageView
import io.voodoo.adn.xenoss.internal.ui.CountdownButton
import io.voodoo.adn.xenoss.internal.ui.CountdownButtonImpl
import io.voodoo.adn.xenoss.internal.ui.GenericIconButton
import io.voodoo.adn.xenoss.internal.ui.GenericIconButtonImpl
import io.voodoo.adn.xenoss.internal.ui.alignChild
import io.voodoo.adn.xenoss.internal.ui.detachFromParent
import io.voodoo.adn.xenoss.internal.ui.secondToMillis
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastResource
import io.voodoo.adn.xenoss.internal.vast.render.Companion
import io.voodoo.adn.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

/**
 * Renders a companion ad in an Android application.
 * The Companion ad is a supplemental ad to the main ad unit, offering the user additional
 * interaction options, such as a call-to-action link, the ability to close the companion ad,
 * or other custom-defined actions related to the ad.
 *
 * This class allows initializing and loading a `Companion` object with the necessary parameters
 * to display a companion ad alongside the main ad unit content.
 *
 *  @property scope Coroutine scope, currently bind to UI Dispatcher
 *  @property interactor Interaction callbacks
 */
internal class CompanionRendererImpl @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), CompanionRenderer {

    /** Coroutine scope, currently bind to UI Dispatcher */
    private val scope = CoroutineScope(Dispatchers.Main)

    /** Countdown button to dismiss companion */
    private val dismissButton: CountdownButton

    /** Container that holds content view */
    private val resourceContainer: FrameLayout

    /** Info button (to trigger the privacy modal) */
    private val infoButton: GenericIconButton

    init {
        // The layout must be inflated before the findViewById calls below, or the lookups would
        // find nothing.
        inflate(context, R.layout.xenoss__view_companion_renderer, this)

        dismissButton = findViewById<CountdownButtonImpl>(R.id.xenoss__companionCloseButton).apply {
            setOnClick { onClose() }
        }

        resourceContainer = findViewById(R.id.xenoss__companionContentLayout)

        infoButton = findViewById<GenericIconButtonImpl>(R.id.xenoss__companionPrivacyButton).apply {
            setOnClick { interactor?.onPrivacyClick() }
        }
    }


    private var interactor: CompanionInteractor? = null
    override fun init(options: VastOptions, companionInteractor: CompanionInteractor) {
        interactor = companionInteractor

        setBackgroundColor(options.render.backgroundColor)
        renderInfoButton(options)
        renderDismissButton(options)
    }

    private fun renderDismissButton(options: VastOptions) {
        val render = options.render.closeButton

        dismissButton.setCountdown(
            initialTime = options.closeDelaySeconds.secondToMillis(),
            renderMode = render.mode
        )
        dismissButton.setVisible(true)
        alignChild(dismissButton, render)
        dismissButton.render(render)
    }

    private fun renderInfoButton(options: VastOptions) {
        // The privacy button is shown only when a privacy URL exists; otherwise it is hidden
        // explicitly.
        if (options.privacyUrl != null) {
            val render = options.render.privacyButton
            infoButton.setVisible(true)
            alignChild(infoButton, render)
            infoButton.render(render)
        } else {
            infoButton.setVisible(false)
        }
    }

    /** Content view, web or image */
    private var contentView: CompanionContentView? = null

    /** Load the content view and attach it to container; failures are reported as errors */
    override suspend fun load(companion: Companion) {
        // Any exception other than cancellation while creating, attaching or loading the content
        // is reported through onError, leaving contentView possibly set but not shown.
        runCatching {
            // A Static resource that is an image becomes a native image view; every other
            // resource, including non-image Static, is rendered in a web view.
            contentView = createContentView(companion.resource)
            attachContentView()
            contentView?.load()
        }.onFailure {
            if (it is CancellationException) throw it
            onError(it.message ?: it.toString())
        }
    }

    override fun forceClickSizeRatioAfterClick() {
        dismissButton.setClickSizeRatioAfterClick()
    }

    override fun show() {
        // The countdown starts only on show, so the close delay counts from display rather than
        // from load.
        dismissButton.startCountdown()
        interactor?.onDisplayed()
        contentView?.show()
        visibility = View.VISIBLE
    }

    override fun registerLifeCycle(lifecycle: Lifecycle) {
        dismissButton.registerLifeCycle(lifecycle)
    }

    private fun createContentView(resource: VastResource): CompanionContentView {
        val content = resource.content()
        return if (resource is VastResource.Static && resource.isImageResource()) {
            createImageView(content)
        } else {
            createWebView(content)
        }
    }

    private fun createWebView(content: String): CompanionContentView.Web {
        val webView = WebEndCard(context).apply {
            setClickListener { onClickThrough() }
            setErrorListener { onError(it) }
            setCloseListener { onClose() }
        }
        return CompanionContentView.Web(webView, content)
    }

    private fun createImageView(url: String): CompanionContentView.Image {
        val imageView = AdImageView(context).apply {
            setOnClickListener { onClickThrough() }
            setOnErrorListener { onError(it) }
        }

        return CompanionContentView.Image(imageView, url)
    }

    private fun attachContentView() {
        contentView?.view?.apply {
            id = ViewCompat.generateViewId()
            // The view is removed from any previous parent first, since adding a view that already
            // has a parent throws.
            detachFromParent()
            // Only one content view is held at a time; a repeated load replaces the old one.
            resourceContainer.removeAllViews()
            resourceContainer.addView(
                this,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            // The content stays invisible after attaching and is only revealed through show(), so
            // nothing appears before the renderer is displayed.
            visibility = View.INVISIBLE
        }
    }

    private fun detachContentView() {
        resourceContainer.removeAllViews()
    }

    /**
     * An error stops the close countdown, leaving the dismiss button in whatever state
     * cancelCountDown sets.
     */
    private fun onError(error: String? = null) {
        interactor?.onError(error)
        dismissButton.cancelCountDown()
    }

    private fun onClickThrough() {
        interactor?.onClickThrough()
        // After a click-through the close button's touch area is changed, the same as
        // forceClickSizeRatioAfterClick.
        dismissButton.setClickSizeRatioAfterClick()
    }

    private fun onClose() {
        interactor?.onDismiss()
    }

    override fun destroy() {
        scope.cancel()
        // The scope is cancelled first so no coroutine runs against views being torn down; the
        // content is detached before it is destroyed and the reference cleared so show() does
        // nothing afterwards.
        visibility = View.GONE
        detachContentView()
        contentView?.destroy()
        contentView = null
    }

}
