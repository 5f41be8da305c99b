package p.haeg.mediation

import android.webkit.WebView
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

class ReflectionRequest(
    val coroutineScope: CoroutineScope,
    val extractorDispatcher: CoroutineDispatcher,
    val callbackDispatcher: CoroutineDispatcher,
    val reflectionId: AdObjectType,
    from: WeakReference<Any>,
    val md: Int?,
    val jsWrapperFlow: WebViewAdMonitor?,
    val adNetworkClass: Class<out Any>,
    val functionName: String,
    val resultCallback: ((WebView?) -> Unit)?

) : Runnable {
    /**
     * Held weakly so a pending request does not keep the source object alive.
     */
    val from = from

    /**
     * Runs both extraction and callbacks on Dispatchers.Default and wraps the source in a weak
     * reference; no callback by default.
     */
    constructor(
        coroutineScope: CoroutineScope,
        reflectionId: AdObjectType,
        from: Any,
        md: Int?,
        jsWrapperFlow: WebViewAdMonitor?,
        adNetworkClass: Class<out Any>,
        functionName: String,
        resultCallback: ((WebView?) -> Unit)? = null
    ) : this(
        coroutineScope,
        Dispatchers.Default,
        Dispatchers.Default,
        reflectionId,
        WeakReference(from),
        md,
        jsWrapperFlow,
        adNetworkClass,
        functionName,
        resultCallback
    )

    /**
     * Searches the source for the ad's web view off the callback thread, then hands a found web
     * view to the session controller, and the result (null when none) to the callback, on the
     * callback dispatcher.
     */
    fun submit() {
        coroutineScope.launch(extractorDispatcher) {
            val webView = from.get()?.let { ObjectGraphFinder.findInGraph(reflectionId, WebView::class.java, it, md) }
            withContext(callbackDispatcher) {
                webView?.let { jsWrapperFlow?.onWebViewReady(it) }
                resultCallback?.invoke(webView)
            }
        }
    }

    override fun run() = submit()
}
