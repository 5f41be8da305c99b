/*
 * Renders a composite ad as a ConstraintLayout that holds a ViewFlipper of creative views, a
 * countdown dismiss button and a privacy icon button, all taken from an inflated layout. Callers
 * apply an AdRenderConfig, set the interactor, attach the creatives, and then call showCreative
 * for each index. The config must be applied first, or showCreative leaves the dismiss button
 * unconfigured. Dismiss and privacy clicks are forwarded to the interactor, and both clicks do
 * nothing until setInteractor is called.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.composite

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import io.voodoo.adn.R
import io.voodoo.adn.sdk.internal.core.shared.model.AdRenderConfig
import io.voodoo.adn.xenoss.internal.ui.CountdownButton
import io.voodoo.adn.xenoss.internal.ui.CountdownButtonImpl
import io.voodoo.adn.xenoss.internal.ui.GenericIconButton
import io.voodoo.adn.xenoss.internal.ui.GenericIconButtonImpl
import io.voodoo.adn.xenoss.internal.ui.alignChild
import io.voodoo.adn.xenoss.internal.ui.secondToMillis
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

@SuppressLint("ViewConstructor")
internal class CompositeFullscreenAdRendererImpl : ConstraintLayout, CompositeFullscreenAdRenderer {

    private var interactor: CompositeFullscreenAdInteractor? = null
    private var layoutConfig: AdRenderConfig? = null

    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    private val dismissButton: CountdownButton
    private val container: ViewFlipper
    private val infoButton: GenericIconButton

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflates into this view itself, so the lookups below search the inflated children.
        inflate(context, R.layout.adn__view_composite_ad_renderer, this)
        dismissButton = findViewById<CountdownButtonImpl>(R.id.adn__compositeAdCloseButton).apply {
            setOnClick(::onClose)
        }
        container = findViewById(R.id.adn__compositeAdContentLayout)
        infoButton = findViewById<GenericIconButtonImpl>(R.id.adn__compositeAdPrivacyButton).apply {
            setOnClick { interactor?.onPrivacyClick() }
        }
    }

    override fun applyLayoutConfig(config: AdRenderConfig) {
        this.layoutConfig = config
        setBackgroundColor(config.render.backgroundColor)
        renderInfoButton(config)
    }

    override fun setInteractor(adInteractor: CompositeFullscreenAdInteractor) {
        interactor = adInteractor
    }

    /**
     * Replaces any earlier creatives; each one fills the flipper, and index 0 is displayed first,
     * before any countdown starts.
     */
    override fun attachCreatives(creatives: List<View>) {
        container.removeAllViews()
        creatives.forEach {
            container.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            it.visibility = View.VISIBLE
        }
        this.visibility = View.VISIBLE
        container.displayedChild = MAIN_CREATIVE_INDEX
    }

    /**
     * The dismiss button is reconfigured for the new index before its countdown restarts, so
     * moving from creative 0 to creative 1 swaps the skip setup for the close setup.
     */
    override fun showCreative(creativeIndex: Int) {
        container.displayedChild = creativeIndex
        renderCloseButton(creativeIndex)
        dismissButton.startCountdown()
    }

    private fun renderCloseButton(adIndex: Int) {
        // Without a prior applyLayoutConfig, the button keeps its earlier setup, yet showCreative
        // still starts its countdown.
        val config = layoutConfig ?: return
        // Index 0 uses skipButton, skipDelaySeconds and the tag AdSkip, and index 1 uses
        // closeButton and closeDelaySeconds. Any other index uses closeButton with a fixed delay
        // of 1. For example, showCreative(2) gives closeButton, delay 1 and the tag AdClose.
        val (render, delay, cdbTag) = when (adIndex) {
            MAIN_CREATIVE_INDEX -> Triple(
                config.render.skipButton,
                config.skipDelaySeconds,
                "AdSkip"
            )
            SECONDARY_CREATIVE_INDEX -> Triple(
                config.render.closeButton,
                config.closeDelaySeconds,
                "AdClose"
            )
            else -> Triple(
                config.render.closeButton,
                1, // Default delay
                "AdClose"
            )
        }

        // The countdown length and button mode are set first, and then visibility, tag, alignment
        // and rendering are applied from the same render config.
        dismissButton.setCountdown(delay.secondToMillis(), render.mode)
        dismissButton.setVisible(true)
        dismissButton.setTag(cdbTag)
        alignChild(dismissButton, render)
        dismissButton.render(render)
    }

    private fun renderInfoButton(config: AdRenderConfig) {
        val iconConfig = config.render.privacyButton
        infoButton.setVisible(true)
        alignChild(infoButton, iconConfig)
        infoButton.render(iconConfig)
    }

    override fun adjustClickSizeRatioAfterClick() {
        dismissButton.setClickSizeRatioAfterClick()
    }

    override fun registerLifeCycle(lifecycle: Lifecycle) {
        dismissButton.registerLifeCycle(lifecycle)
    }

    private fun onClose() {
        interactor?.onCloseClick()
    }

    /**
     * Hides this view and drops all creatives before destroying the dismiss button.
     */
    override fun destroy() {
        scope.cancel()
        this.visibility = View.GONE
        container.removeAllViews()
        dismissButton.destroy()
    }

    private companion object {
        const val MAIN_CREATIVE_INDEX = 0
        const val SECONDARY_CREATIVE_INDEX = 1
    }
}
