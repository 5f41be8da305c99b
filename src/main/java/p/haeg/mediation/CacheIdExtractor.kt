/*
 * Finds a cache identifier in raw ad data by trying several marker keys in a fixed order, and can
 * then run configured regexes over that snippet. The result is a raw substring that starts at the
 * marker, not a parsed value, so matchConfigRegex refines it.
 */
package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails

object CacheIdExtractor {
    fun extractCacheId(rawData: String): String? {
        // The first key found wins, and later keys are tried only when the earlier ones are
        // absent.
        var uuid = findValueByKey("hb_cache_id", rawData)
        if (uuid == null) {
            uuid = findValueByKey("?uuid\\", rawData)
            if (uuid == null) {
                uuid = findValueByKey("ucTagData.uuid", rawData)
            }
        }
        return uuid
    }

    // Returns up to 100 characters starting at the key, or null if the key is absent
    fun findValueByKey(key: String, data: String): String? {
        val keyIndex = data.indexOf(key)
        return if (keyIndex >= 0) {
            val start = keyIndex
            // The snippet includes the key itself and is clamped to the data: a key at index 970
            // in 1000 characters of data gives a 30-character snippet.
            val end = minOf(start + 100, data.length)
            data.substring(start, end)
        } else {
            null
        }
    }

    fun matchConfigRegex(
        apskHeaderBodyPatterns: List<RefStringConfigAdNetworksDetails>?,
        data: String
    ): String? {
        // The first pattern with any match returns its value. A null or empty pattern list, or no
        // key in the data, gives null.
        apskHeaderBodyPatterns?.forEach {
            extractCacheId(data)?.let { cacheId ->
                it.reg.toRegex().findAll(cacheId)
                    .toList().firstOrNull()?.let { result ->
                        return result.value
                    }
            }
        }
        return null
    }
}
