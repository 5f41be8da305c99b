/*
 * Shows a full-screen static ad. showAd first puts a prepared web view and its options in
 * companion fields, and onCreate then moves that web view into this activity's layout. The layout
 * also gets a close button with a countdown and, when a privacy URL is given, a privacy button. If
 * either field is missing when the activity is created, it finishes at once. Click-through and
 * error signals from the web view, plus the impression and dismiss points in the lifecycle, are
 * all passed to onEvent.
 */
package io.voodoo.adn.xenoss.internal.staticad

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import io.voodoo.adn.R
import io.voodoo.adn.xenoss.internal.AdWebViewOptions
import io.voodoo.adn.xenoss.internal.ui.CountdownButton
import io.voodoo.adn.xenoss.internal.ui.CountdownButtonImpl
import io.voodoo.adn.sdk.internal.core.shared.model.CountdownRenderMode
import io.voodoo.adn.xenoss.internal.ui.GenericIconButtonImpl
import io.voodoo.adn.xenoss.internal.ui.alignChild
import io.voodoo.adn.xenoss.internal.ui.detachFromParent
import io.voodoo.adn.xenoss.internal.ui.secondToMillis
import io.voodoo.adn.xenoss.internal.utils.ExternalLinkHandler
import io.voodoo.adn.xenoss.internal.utils.disableBackPressed
import io.voodoo.adn.xenoss.internal.utils.hideSystemUI
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class StaticAdActivity : AppCompatActivity() {
    private val externalLinkHandler = ExternalLinkHandler(this)
    private var closeButton: CountdownButton? = null
    /**
     * onEvent launches on this scope, which is never cancelled. That lets the Dismiss launched
     * from onDestroy still run after collectScope is cancelled.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Holds the web view flow collectors. It is cancelled first in onDestroy so no click-through
     * or error events arrive during teardown.
     */
    private val collectScope = CoroutineScope(Dispatchers.Main)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.hideSystemUI()
        this.disableBackPressed()

        // Set before the checks so the activity can be finished from outside even when it exits
        // early.
        weakActivity = this
        val webview = staticWebView
        if (webview == null) {
            Log.i("StaticAdActivity", "can't display ad: WebView is missing")
            // finish() still leads to onDestroy, which reports Dismiss.
            finish()
            return
        }
        val staticOptions = StaticAdActivity.staticOptions

        if (staticOptions == null) {
            Log.i("StaticAdActivity", "can't display ad: static options is missing")
            finish()
            return
        }

        webview.clickthroughEvent.onEach {
            onEvent(StaticAdEvent.ClickThrough)
        }.launchIn(collectScope)

        webview.hasUnrecoverableError.onEach {
            onEvent(StaticAdEvent.Error)
        }.launchIn(collectScope)

        setContentView(R.layout.xenoss__activity_static_ad)
        // The layout must be set before attachWebView, which looks up the content container by id.
        this.attachWebView()

        render(staticOptions)
    }

    private fun render(options: AdWebViewOptions) {
        val staticLayout = findViewById<ConstraintLayout>(R.id.xenoss__staticLayout)
        staticLayout.setBackgroundColor(options.render.backgroundColor)

        val closeButton = findViewById<CountdownButtonImpl>(R.id.xenoss__staticCloseButton)
        closeButton.registerLifeCycle(lifecycle)
        closeButton.setVisible(true)
        closeButton.setOnClick {
            this.finish()
        }

        // The delay is converted from seconds. The countdown starts only after the button is
        // aligned and rendered.
        closeButton.setCountdown(
            options.closeDelaySeconds.secondToMillis(),
            CountdownRenderMode.INVISIBLE_ICON
        )

        val closeBtnRender = options.render.closeButton
        staticLayout.alignChild(closeButton, closeBtnRender)
        closeButton.render(closeBtnRender)
        closeButton.startCountdown()

        // Kept so onDestroy can destroy it. It stays null if onCreate exited early.
        this.closeButton = closeButton

        val privacyButton = findViewById<GenericIconButtonImpl>(R.id.xenoss__staticInfoButton)

        // Without a privacy URL, the info button is hidden and gets no click handler.
        if (options.privacyUrl != null) {
            val privacyBtnRender = options.render.privacyButton
            privacyButton.setVisible(true)
            privacyButton.setOnClick {
                externalLinkHandler.open(options.privacyUrl)
            }

            staticLayout.alignChild(privacyButton, privacyBtnRender)
            privacyButton.render(privacyBtnRender)
        } else {
            privacyButton.setVisible(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        collectScope.cancel()
        this.detachWebView()
        closeButton?.destroy()
        onEvent(StaticAdEvent.Dismiss)
    }

    private fun attachWebView() {
        val webview = staticWebView ?: return
        val container = findViewById<FrameLayout>(R.id.xenoss__staticContentLayout)
        // The web view may still have a parent, so it is detached first. Adding a view that
        // already has a parent throws.
        webview.detachFromParent()
        container.removeAllViews()
        container.addView(webview, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        webview.visibility = View.VISIBLE

        onEvent(StaticAdEvent.Impression)
    }

    private fun detachWebView() {
        val container = findViewById<FrameLayout>(R.id.xenoss__staticContentLayout)
        staticWebView?.visibility = View.GONE
        // The ?. matters here. After an early finish() in onCreate no layout was set, so the
        // container lookup returns null.
        container?.removeAllViews()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            this.hideSystemUI()
        }
    }

    private fun onEvent(event: StaticAdEvent) = scope.launch(block = StaticAdActivityOnEventClosure(event))

    companion object {
        // Handoff fields written by showAd and read by onCreate.
        // StaticAdActivityCompanionShowAdClosure2x1 clears them.
        internal var staticOptions: AdWebViewOptions? = null
        internal var staticWebView: StaticWebView? = null
        // It has no replay, so a collector does not see events emitted before it subscribes.
        internal val currentStaticAdEvents = MutableSharedFlow<StaticAdEvent>()
        // A weak reference, so this static field does not keep a destroyed activity alive.
        private var _weakActivity = WeakReference<Activity>(null)
        internal var weakActivity: Activity?
            get() = _weakActivity.get()
            set(value) {
                _weakActivity = WeakReference(value)
            }

        suspend fun showAd(
            webview: StaticWebView,
            activity: Activity,
            options: AdWebViewOptions,
            onAdEvent: (StaticAdEvent) -> Unit
        ) {
            // Both fields are set before the main-thread block runs.
            this.staticWebView = webview
            this.staticOptions = options

            withContext(Dispatchers.Main, StaticAdActivityCompanionShowAdClosure2(onAdEvent, activity))
        }

        internal fun StaticAdEvent.isDismiss() = this == StaticAdEvent.Dismiss
    }
}
