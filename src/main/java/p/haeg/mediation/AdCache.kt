package p.haeg.mediation

import java.util.concurrent.ConcurrentHashMap

/**
 * What a handler keeps about its ad while it tracks it; cleared on release.
 */
class AdCache {
    private val entries = ConcurrentHashMap<String, Any>()

    fun clear() = entries.clear()
}
