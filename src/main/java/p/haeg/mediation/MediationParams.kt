/*
 * Bundles what one mediated ad needs. adContext and adFormat are declared in the body, start null,
 * and are left out of equals, hashCode, toString and copy.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding
import com.mibefen.sdk.engine.listeners.AHListener

data class MediationParams(
    val mediation: AdSdk,
    var adObject: Any,
    val inAppBidding: InAppBidding?,
    val adListener: Any?,
    val publisherEvents: AHListener?,
    val mediationUnitId: String?

) {
    var adContext: AdUnitType? = null
    var adFormat: AdFormat? = null
}
