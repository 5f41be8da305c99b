/*
 * Builds the countdown button from an inflated layout with a progress bar, icon, text and a
 * separate click zone. registerLifeCycle must run before setCountdown, which creates a
 * LifecycleCountdown and collects its timeLeft flow on the main thread. Each emitted value goes to
 * onCountDownChange, which updates the view for the chosen mode and enables clicks only at zero.
 * render applies colours, text size and click-zone ratio, and destroy stops the collection and the
 * countdown.
 */
package io.voodoo.adn.xenoss.internal.ui

import io.voodoo.adn.sdk.internal.core.shared.model.CountdownButtonRender
import io.voodoo.adn.sdk.internal.core.shared.model.CountdownRenderMode
import io.voodoo.adn.sdk.internal.core.shared.model.ViewClickRatio

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import io.voodoo.adn.R
import io.voodoo.adn.xenoss.internal.utils.LifecycleCountdown
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class CountdownButtonImpl(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs), CountdownButton {
    /**
     * The layout is inflated before the property initializers below run, because they call
     * findViewById and need the child views to exist.
     */
    init {
        inflate(context, R.layout.xenoss__view_countdown_button, this)
    }

    /**
     * Uses the main dispatcher, so flow collection can touch views directly; destroy cancels it.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Has to be set through registerLifeCycle before setCountdown, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activityLifecycle: Lifecycle
    private val progressBar: ProgressBar = findViewById(R.id.xenoss__countdownButtonProgress)
    private val iconView: ImageView = findViewById(R.id.xenoss__countdownButtonIcon)
    private val textView: TextView = findViewById(R.id.xenoss__countdownButtonText)
    private val clickableZone: View = findViewById(R.id.xenoss__countdownClickZone)
    /**
     * Stored so setClickSizeRatioAfterClick can later apply valueAfterClick.
     */
    private var clickRatio: ViewClickRatio? = null

    private var countdown: LifecycleCountdown? = null
    /**
     * Set in setCountdown and read by onCountDownChange, so cancelCountDown must not be called
     * before setCountdown.
     */
    private lateinit var countdownRenderMode: CountdownRenderMode

    override val viewId: Int get() = id

    override fun registerLifeCycle(lifecycle: Lifecycle) {
        activityLifecycle = lifecycle
    }

    override fun destroy() {
        scope.cancel()
        countdown?.destroy()
        // Cleared so a later setCountdown is not blocked by the guard.
        countdown = null
    }

    override fun setCountdown(initialTime: Long, renderMode: CountdownRenderMode) {
        // Only the first call takes effect; later calls are ignored while a countdown exists.
        if (countdown != null) return
        countdownRenderMode = renderMode
        countdown = LifecycleCountdown(
            initialTime,
            renderMode.timeInterval,
            activityLifecycle
        ).also {
            it.timeLeft.onEach { onCountDownChange(it) }.launchIn(scope)
            when (renderMode) {
                CountdownRenderMode.PROGRESS_ICON -> {
                    // The bar is measured in milliseconds: with initialTime 5000, a timeLeft of
                    // 2500 shows a half-full bar.
                    progressBar.max = initialTime.toInt()
                    progressBar.visibility = View.VISIBLE
                    iconView.visibility = View.VISIBLE
                }
                CountdownRenderMode.TEXT_ICON -> {
                    textView.visibility = View.VISIBLE
                }
                CountdownRenderMode.INVISIBLE_ICON -> {
                    iconView.visibility = View.GONE
                }
            }
            // Clicks stay off until onCountDownChange sees zero.
            clickableZone.isClickable = false
        }
    }

    override fun setOnClick(onClick: () -> Unit) {
        clickableZone.setOnClickListener { onClick() }
    }

    override fun startCountdown() {
        countdown?.start()
    }

    /**
     * Stops the countdown and forces the finished state, so the icon shows and the zone becomes
     * clickable. The countdown field is not cleared here, so setCountdown stays a no-op
     * afterwards.
     */
    override fun cancelCountDown() {
        countdown?.destroy()
        onCountDownChange(0L)
    }

    override fun render(render: CountdownButtonRender) {
        // Any exception, for example from an unknown resource id, is swallowed, and the steps
        // after it are skipped.
        runCatching {
            iconView.setImageResource(render.icons.primary)

            iconView.imageTintList = ColorStateList.valueOf(render.tint)
            textView.setTextColor(render.tint)
            textView.textSize = render.textSize.toFloat()
            progressBar.progressTintList = ColorStateList.valueOf(render.progressTint)

            clickRatio = render.clickSizeRatio
            setClickSizeRatio(render.clickSizeRatio.value)
        }
    }

    override fun setVisible(visible: Boolean) {
        this.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun setClickSizeRatio(ratio: Float) {
        resizeChild(clickableZone, ratio)
    }

    override fun setClickSizeRatioAfterClick() {
        // Does nothing if render has not run or there is no valueAfterClick.
        clickRatio?.valueAfterClick?.let { setClickSizeRatio(it) }
    }

    override fun setTag(key: String) {
        // The click zone gets a tag built from the key, so the key "close" gives "closeclickZone";
        // the view itself keeps the plain key.
        clickableZone.tag = "${key}clickZone"
        super.setTag(key)
    }

    override fun setDebuggable(debugEnabled: Boolean) {
        // Passing false does not clear a red background that was already set.
        if (debugEnabled) {
            clickableZone.setBackgroundColor(Color.RED)
        }
    }

    private fun onCountDownChange(timeLeft: Long) {
        when (countdownRenderMode) {
            CountdownRenderMode.PROGRESS_ICON -> {
                progressBar.progress = timeLeft.toInt()
            }
            CountdownRenderMode.TEXT_ICON -> {
                if (timeLeft > 0L) {
                    // Integer division shows whole seconds, so a timeLeft of 1999 is shown as "1".
                    textView.text = timeLeft.millisToSecond().toString()
                } else {
                    textView.visibility = View.GONE
                    iconView.visibility = View.VISIBLE
                }
            }
            // The icon stays hidden until the count reaches exactly zero.
            CountdownRenderMode.INVISIBLE_ICON -> if (timeLeft == 0L) iconView.visibility = View.VISIBLE
        }
        // The button only becomes clickable once the countdown has finished
        clickableZone.isClickable = timeLeft == 0L
    }
}
