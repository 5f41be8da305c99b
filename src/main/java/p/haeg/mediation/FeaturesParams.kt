/*
 * Value bundle for a feature manager: event bus, coroutine scope, SDK, format, display activity
 * class names, and two optional settings.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.CoroutineScope

data class FeaturesParams(
    val eventBus: EventBus,
    val coroutineScope: CoroutineScope,
    val adSdk: AdSdk,
    val adFormat: AdFormat,
    val displayActivityClassNameList: List<String>,
    val synchronizeForceClose: Boolean = false,
    val playerMuter: AdResourceHandler? = null
) {

    /**
     * Secondary constructor for at most one activity class name: "X" becomes listOf("X"), and null
     * becomes an empty list.
     */
    constructor(
        eventBus: EventBus,
        coroutineScope: CoroutineScope,
        adSdk: AdSdk,
        adFormat: AdFormat,
        displayActivityClassName: String? = null,
        synchronizeForceClose: Boolean = false,
        playerMuter: AdResourceHandler? = null
    ) : this(
        eventBus,
        coroutineScope,
        adSdk,
        adFormat,
        displayActivityClassName?.let { listOf(it) } ?: listOf(),
        synchronizeForceClose,
        playerMuter
    )

}
