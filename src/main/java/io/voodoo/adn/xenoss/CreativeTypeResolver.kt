package io.voodoo.adn.xenoss

/**
 * Matches plain substrings only and never parses the markup.
 */
object CreativeTypeResolver {

    /**
     * Technically, there is no easy way to resolve a creative type.
     * But in practice, we can resolve:
     * - [CreativeType.VAST] by checking the crtype or trying to find '<VAST' tag in the ADM.
     * - [CreativeType.MRAID] by checking the crtype or trying to find 'mraid.js' script in the ADM.
     * - [CreativeType.STATIC] in any other case.
     */
    fun resolve(adm: String, crtype: String? = null): CreativeType {
        // The crtype hint and the markup are both checked for VAST before MRAID is considered, so
        // VAST wins whenever both match; comparisons ignore case.
        return if (crtype?.contains("VAST", true) == true || isVast(adm)) {
            CreativeType.VAST
        } else if (crtype?.contains("MRAID", true) == true || isMraid(adm)) {
            CreativeType.MRAID
        } else {
            CreativeType.STATIC
        }
    }

    /**
     * Case-insensitive, so both "<VAST" and "<vast" match.
     */
    fun isVast(adm: String) = adm.contains("<VAST", true)

    fun isMraid(adm: String) = adm.contains("mraid.js", true)
}
