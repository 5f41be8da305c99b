package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import java.util.TreeMap

/**
 * Logs each integrated network's adapter version and whether this SDK supports it.
 */
object AdapterVersionLogger {
    fun printAdapters(adapters: TreeMap<AdSdk, AdapterVersionTracker>) {
        adapters.forEach { (adSdk, tracker) ->
            MibeFenLogger.logConfig("$adSdk adapter ${tracker.adapterVersion}: ${tracker.adapterStatus} (supported ${tracker.sdkVersionRange})")
        }
    }
}
