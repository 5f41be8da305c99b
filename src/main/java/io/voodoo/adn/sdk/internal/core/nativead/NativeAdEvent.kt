/*
 * Events a native ad controller emits; only errors carry an optional message.
 */
package io.voodoo.adn.sdk.internal.core.nativead

internal sealed class NativeAdEvent {
    data object Shown : NativeAdEvent()
    data object Impression : NativeAdEvent()
    data object ClickThrough : NativeAdEvent()
    data class Error(val message: String? = null) : NativeAdEvent()
}
