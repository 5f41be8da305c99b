package io.voodoo.adn.xenoss

/**
 * The creative type is an internal, mostly static representation of the creative format.
 */
enum class CreativeType {
    /**
     * Checked first when resolving, so a VAST document that also mentions mraid.js is still
     * treated as VAST.
     */
    VAST,
    MRAID,
    STATIC
}
