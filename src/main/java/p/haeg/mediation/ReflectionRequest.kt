package p.haeg.mediation

import android.webkit.WebView
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import java.lang.ref.WeakReference

class ReflectionRequest(
    val coroutineScope: CoroutineScope,
    val extractorDispatcher: CoroutineDispatcher,
    val callbackDispatcher: CoroutineDispatcher,
    val reflectionId: AdObjectType,
    from: WeakReference<Any>,
    val md: Int,
    val jsWrapperFlow: AdSessionController,
    val adNetworkClass: Class<out Any>,
    val functionName: String,
    val resultCallback: ((WebView) -> Unit)?

) {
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
        md: Int,
        jsWrapperFlow: AdSessionController,
        adNetworkClass: Class<out Any>,
        functionName: String,
        resultCallback: ((WebView) -> Unit)? = null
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
}
