/*
 * Wraps end-card content in a page that loads mraid.js first and shows it in an MraidWebView. load
 * chooses the wrapper, show sends the bridge the interstitial placement, default state,
 * viewability and ready event, and every navigation the creative makes comes back through
 * handleMraidUrlLoading as a click or close callback.
 */
package io.voodoo.adn.xenoss.internal.mraid

import android.content.Context
import android.view.View
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.xenoss.internal.mraid.utils.MraidJsCommandListener
import io.voodoo.adn.xenoss.internal.mraid.utils.MraidWebView
import io.voodoo.adn.xenoss.internal.utils.isAdn
import io.voodoo.adn.xenoss.internal.utils.isExternalUrl
import io.voodoo.adn.xenoss.internal.utils.isMraid
import io.voodoo.adn.xenoss.internal.utils.toUri

/**
 * An HTML, iframe or script companion end card in an MraidWebView: a link or mraid.open is a click,
 * mraid.close closes it, a failed page is an error.
 */
internal class WebEndCard(context: Context) : Destroyable, MraidJsCommandListener {

    private val webView = MraidWebView(context).apply { setMraidJsCommandListener(this@WebEndCard) }
    private var clickListener: (() -> Unit)? = null
    private var errorListener: ((String?) -> Unit)? = null
    private var closeListener: (() -> Unit)? = null

    fun setClickListener(listener: () -> Unit) {
        clickListener = listener
    }

    fun setErrorListener(listener: (String?) -> Unit) {
        errorListener = listener
    }

    fun setCloseListener(listener: () -> Unit) {
        closeListener = listener
    }

    fun view(): View = webView

    suspend fun load(content: String) {
        val trimmed = content.trim()
        val html = when {
            trimmed.startsWith("http") && trimmed.substringBefore('?').endsWith(".js") ->
                """<script src="$trimmed"></script>"""
            trimmed.startsWith("http") ->
                """<iframe src="$trimmed" style="border:0;width:100%;height:100%"></iframe>"""
            else -> content
        }
        // Only a failure is reported. A successful load triggers no callback.
        val result = webView.loadContentHtml("<script src=\"mraid.js\"></script>\n$html")
        if (result is Result.Failure) errorListener?.invoke(result.stringValue())
    }

    fun show() {
        webView.sendJs("mraid._setPlacementType('interstitial')")
        webView.sendJs("mraid._setState('default')")
        webView.sendJs("mraid._setViewable(true)")
        webView.sendJs("mraid._fireReady()")
    }

    override fun handleMraidUrlLoading(url: String): Boolean {
        val uri = url.toUri() ?: return false
        when {
            // Other mraid commands are absorbed without any effect. External links count as
            // clicks, but this class does not open them.
            uri.isMraid() || uri.isAdn() -> when (uri.host) {
                "close" -> closeListener?.invoke()
                "open" -> clickListener?.invoke()
            }
            uri.isExternalUrl() -> clickListener?.invoke()
            else -> return false
        }
        return true
    }

    override fun destroy() {
        webView.destroy()
    }
}
