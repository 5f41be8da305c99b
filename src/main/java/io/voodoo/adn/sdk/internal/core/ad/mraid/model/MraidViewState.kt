package io.voodoo.adn.sdk.internal.core.ad.mraid.model

/**
 * The MRAID view states; the value is the name the page's mraid.getState() returns.
 */
internal enum class MraidViewState(val value: String) {
    Loading("loading"),
    Default("default"),
    Resized("resized"),
    Expanded("expanded"),
    Hidden("hidden")
}
