/*
 * Shows a countdown on a button and keeps its click zone disabled until the count hits zero, in
 * one of three modes: a progress bar with icon, a seconds label replaced by the icon, or an icon
 * that appears only at the end. After registerLifeCycle, setCountdown builds a LifecycleCountdown
 * and collects its timeLeft flow on a main-thread scope into onCountDownChange. startCountdown
 * calls the countdown's start, and destroy cancels both the scope and the countdown.
 */
package io.voodoo.adn.sdk.internal.core.shared.ui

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
import io.voodoo.adn.sdk.internal.core.shared.model.CountdownButtonRender
import io.voodoo.adn.sdk.internal.core.shared.model.CountdownRenderMode
import io.voodoo.adn.sdk.internal.core.shared.model.ViewClickRatio
import io.voodoo.adn.sdk.internal.core.shared.utils.LifecycleCountdown
import io.voodoo.adn.sdk.internal.core.shared.utils.millisToSecond
import io.voodoo.adn.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class CountdownButtonImpl(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs), CountdownButton {
    init {
        inflate(context, R.layout.adn__view_countdown_button, this)
    }

    /**
     * Main-dispatcher scope, so view updates from onCountDownChange run on the UI thread; once
     * destroy cancels it, flows launched into it no longer run.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private val progressBar: ProgressBar = findViewById(R.id.adn__countdownButtonProgress)
    private val iconView: ImageView = findViewById(R.id.adn__countdownButtonIcon)
    private val textView: TextView = findViewById(R.id.adn__countdownButtonText)
    private val clickableZone: View = findViewById(R.id.adn__countdownClickZone)
    private var countdown: LifecycleCountdown? = null
    /**
     * Both lateinit fields must be set before they are read: registerLifeCycle before
     * setCountdown, and setCountdown before cancelCountDown.
     */
    private lateinit var countdownRenderMode: CountdownRenderMode
    private lateinit var activityLifecycle: Lifecycle
    private var clickRatio: ViewClickRatio? = null
    private var useAfterClickRatio: Boolean = false

    override val viewId: Int get() = id

    override fun registerLifeCycle(lifecycle: Lifecycle) {
        activityLifecycle = lifecycle
    }

    override fun destroy() {
        scope.cancel()
        countdown?.destroy()
        countdown = null
    }

    /**
     * Sets the views for the mode and turns clicks off until onCountDownChange sees 0. It then
     * collects timeLeft from a countdown built with the mode's timeInterval. In PROGRESS_ICON the
     * bar's max is initialTime as Int, so with 5000 a timeLeft of 2500 fills half the bar.
     */
    override fun setCountdown(
        initialTime: Long,
        renderMode: CountdownRenderMode,
    ) {
        when (renderMode) {
            CountdownRenderMode.PROGRESS_ICON -> {
                progressBar.max = initialTime.toInt()
                progressBar.visibility = VISIBLE
                iconView.visibility = VISIBLE
            }
            CountdownRenderMode.TEXT_ICON -> {
                textView.visibility = VISIBLE
            }
            CountdownRenderMode.INVISIBLE_ICON -> {
                iconView.visibility = GONE
            }
        }
        clickableZone.isClickable = false

        countdownRenderMode = renderMode
        val timeInterval = renderMode.timeInterval
        val countdown = LifecycleCountdown(initialTime, timeInterval, activityLifecycle)
        countdown.timeLeft.onEach {
            onCountDownChange(it)
        }.launchIn(scope)
        this.countdown = countdown
    }

    override fun setOnClick(onClick: () -> Unit) {
        clickableZone.setOnClickListener {
            onClick()
        }
    }

    override fun startCountdown() {
        countdown?.start()
    }

    override fun cancelCountDown() {
        // Forces the zero state after stopping, so the end-of-count views appear and the click
        // zone becomes clickable at once.
        countdown?.destroy()
        onCountDownChange(0)
    }

    /**
     * runCatching swallows failures, so an error skips the remaining style steps without reaching
     * the caller. Once the after-click ratio is in use, a new render only stores the ratio and
     * leaves the click zone size unchanged.
     */
    override fun render(render: CountdownButtonRender) {
        kotlin.runCatching {
            iconView.setImageResource(render.icons.primary)
            iconView.imageTintList = ColorStateList.valueOf(render.tint)
            textView.setTextColor(render.tint)
            textView.textSize = render.textSize
            progressBar.progressTintList = ColorStateList.valueOf(render.progressTint)
            clickRatio = render.clickSizeRatio
            if (!useAfterClickRatio) setClickSizeRatio(render.clickSizeRatio)
        }
    }

    override fun setVisible(visible: Boolean) {
        visibility = if (visible) {
            VISIBLE
        } else {
            GONE
        }
    }

    private fun setClickSizeRatio(clickRatio: ViewClickRatio?) {
        val getRatio: (ViewClickRatio) -> Float? = { viewClick: ViewClickRatio ->
            if (useAfterClickRatio) viewClick.valueAfterClick else viewClick.value
        }
        // falls back to a ratio of 2 when no value is set
        var ratioValue = clickRatio?.let(getRatio) ?: 2.0F
        // Only values above 0.4 lose 0.1: no ratio gives 2.0 and then 1.9, 1.0 gives 0.9, and 0.4
        // or 0.3 reach resizeChild unchanged.
        if (ratioValue > 0.4F) {
            ratioValue -= 0.1F
        }
        resizeChild(this, clickableZone, ratioValue)
    }

    /**
     * Switches the click zone to the after-click size ratio.
     */
    override fun updateClickRatioToAfterClickValue() {
        this.useAfterClickRatio = true
        setClickSizeRatio(clickRatio)
    }

    /**
     * Only true has an effect: it paints the click zone red to show its size, while false leaves
     * the background as it is.
     */
    override fun setDebuggable(debugEnabled: Boolean) {
        if (debugEnabled) {
            clickableZone.setBackgroundColor(Color.RED)
        }
    }

    /**
     * The click zone gets the key plus a suffix, so "close" becomes "closeclickZone", and the
     * button itself keeps the bare key.
     */
    override fun setTag(key: String) {
        clickableZone.tag = "${key}clickZone"
        super.setTag(key)
    }

    /**
     * Maps each time-left value onto the current mode's views and enables clicks only when the
     * value equals exactly 0. In TEXT_ICON a positive value shows millisToSecond's result, and
     * reaching 0 swaps the label for the icon.
     */
    private fun onCountDownChange(timeLeft: Long) {
        when (countdownRenderMode) {
            CountdownRenderMode.PROGRESS_ICON -> {
                progressBar.progress = timeLeft.toInt()
            }
            CountdownRenderMode.TEXT_ICON -> {
                if (timeLeft > 0) {
                    textView.text = timeLeft.millisToSecond().toString()
                } else {
                    textView.visibility = GONE
                    iconView.visibility = VISIBLE
                }
            }
            CountdownRenderMode.INVISIBLE_ICON -> {
                if (timeLeft == 0L) {
                    iconView.visibility = VISIBLE
                }
            }
        }
        clickableZone.isClickable = timeLeft == 0L
    }
}
