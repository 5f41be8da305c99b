/*
 * Groups a cache file name, a config endpoint and two preference keys.
 */
package p.haeg.mediation

class CacheConfig (
    val fileNameToCache: String,
    val configEndPoint: ConfigRequestCallbackBase<Any>,
    val lastCachingTimePrefKey: String,
    val existencePrefKey: String
)
