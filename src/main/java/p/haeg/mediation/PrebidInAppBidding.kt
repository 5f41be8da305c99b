/*
 * Returns the same Prebid object for every ad format and unit id, and never returns a Nimbus
 * object.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding

class PrebidInAppBidding(private val prebidObject: Any?) : InAppBidding {
    override fun getPrebidObject(adFormat: AdFormat, mediationAdUnitId: String): Any? {
        return prebidObject
    }

    override fun getNimbusObject(adFormat: AdFormat, mediationAdUnitId: String): Nothing? {
        return null
    }
}
