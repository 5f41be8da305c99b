package io.voodoo.adn.xenoss.internal.mraid

import android.app.Activity
import android.net.Uri
import android.view.View
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.xenoss.internal.mraid.utils.MraidJsCommandListener
import io.voodoo.adn.xenoss.internal.mraid.utils.MraidWebView
import io.voodoo.adn.xenoss.internal.utils.ExternalLinkHandler
import io.voodoo.adn.xenoss.internal.utils.isAdn
import io.voodoo.adn.xenoss.internal.utils.isExternalUrl
import io.voodoo.adn.xenoss.internal.utils.isMraid
import io.voodoo.adn.xenoss.internal.utils.pxToDp
import io.voodoo.adn.xenoss.internal.utils.toUri

/**
 * An MRAID interstitial: the creative in an MraidWebView, told its placement, state, size and
 * viewability through the bridge functions of adn.mraid.js, and obeying the mraid:// (or adn://)
 * commands the creative sends back (close, open, and the ones an interstitial just acknowledges).
 */
internal class MraidInterstitial(
    private val activity: Activity,
    private val onLoaded: () -> Unit,
    private val onError: (String?) -> Unit,
    private val onImpression: () -> Unit,
    private val onClicked: () -> Unit,
    private val onClosed: () -> Unit,
) : MraidJsCommandListener {

    private val externalLinkHandler = ExternalLinkHandler(activity)
    private var closed = false

    val webView: MraidWebView by lazy {
        MraidWebView(activity).apply { setMraidJsCommandListener(this@MraidInterstitial) }
    }

    fun view(): View = webView

    /**
     * Loads the markup; the creative then gets the interstitial placement and the ready event.
     */
    suspend fun load(adm: String) {
        closed = false
        when (val result = webView.loadContentHtml(adm)) {
            is Result.Success -> {
                webView.sendJs("mraid._setPlacementType('interstitial')")
                webView.sendJs("mraid._setSupports({sms:false,tel:false,calendar:false,storePicture:false,inlineVideo:true})")
                webView.sendJs("mraid._setState('loading')")
                onLoaded()
            }
            is Result.Failure -> onError(result.stringValue())
        }
    }

    /**
     * Called when the ad is on screen: sizes, default state, viewable, ready; that is the impression.
     */
    fun onShown() {
        val metrics = activity.resources.displayMetrics
        val width = activity.pxToDp(metrics.widthPixels)
        val height = activity.pxToDp(metrics.heightPixels)
        webView.sendJs("mraid._setScreenSize($width,$height)")
        webView.sendJs("mraid._setState('default')")
        webView.sendJs("mraid._setViewable(true)")
        webView.sendJs("mraid._fireReady()")
        onImpression()
    }

    /**
     * Called when the ad leaves the screen, however it was closed.
     */
    fun close() {
        if (closed) return
        closed = true
        webView.sendJs("mraid._setState('hidden')")
        onClosed()
    }

    override fun handleMraidUrlLoading(url: String): Boolean {
        val uri = url.toUri() ?: return false
        return when {
            uri.isMraid() || uri.isAdn() -> {
                handleCommand(uri.host.orEmpty(), uri)
                true
            }
            uri.isExternalUrl() -> {
                openClickThrough(uri.toString())
                true
            }
            else -> false
        }
    }

    private fun handleCommand(command: String, uri: Uri) {
        when (command) {
            CLOSE -> MraidActivity.dismiss()
            OPEN -> uri.getQueryParameter("url")?.let { openClickThrough(it) }
                ?: webView.sendJs("mraid._fireError('missing url','open')")
            EXPAND, RESIZE, SET_ORIENTATION_PROPERTIES, USE_CUSTOM_CLOSE -> Unit
            else -> webView.sendJs("mraid._fireError('unsupported command','$command')")
        }
        webView.sendJs("mraid._nativeCallComplete('$command')")
    }

    private fun openClickThrough(url: String) {
        if (externalLinkHandler.open(url)) onClicked()
    }

    fun destroy() {
        webView.destroy()
    }

    companion object {
        private const val CLOSE = "close"
        private const val OPEN = "open"
        private const val EXPAND = "expand"
        private const val RESIZE = "resize"
        private const val SET_ORIENTATION_PROPERTIES = "setOrientationProperties"
        private const val USE_CUSTOM_CLOSE = "useCustomClose"
    }
}
