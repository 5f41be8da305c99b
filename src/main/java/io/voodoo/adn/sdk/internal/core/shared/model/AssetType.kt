/*
 * Lists asset kinds, each carrying a fixed string value, for VAST parts, the end screen and
 * creative formats.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

enum class AssetType(val value: String) {
    VAST_MAIN("main"),
    VAST_COMPANION("companion"),

    END_SCREEN("endScreen"),

    AD_CREATIVE_VIDEO("video"),
    AD_CREATIVE_MRAID("mraid"),
    AD_CREATIVE_STATIC("static"),
    AD_CREATIVE_UNKNOWN("unknown");
}
