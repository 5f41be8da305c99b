package p.haeg.mediation

import java.util.Collections
import java.util.WeakHashMap

/**
 * Tells when an ad object comes back after the SDK already saw it load or show: the user consumed it.
 */
object AdConsumptionChecker {
    private val seen = Collections.synchronizedMap(WeakHashMap<Any, Boolean>())

    /** True when the ad object was seen before; the first sighting is remembered. */
    fun isConsumed(adObject: Any?): Boolean {
        adObject ?: return false
        return seen.put(adObject, true) != null
    }
}
