/*
 * Groups on-screen time, visibility percentage and window-focus thresholds, each with a default.
 */
package io.voodoo.adn.sdk.internal.core.ad.nativead.model

data class NativeAdVisibilityParams(
    val requiredOnScreenTime: Long = 1000,
    val visibilityPercent: Float = 1.0f,
    val ignoreWindowFocus: Boolean = false,
)
