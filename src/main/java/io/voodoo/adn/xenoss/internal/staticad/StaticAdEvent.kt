package io.voodoo.adn.xenoss.internal.staticad

/**
 * What happens to a static ad while StaticAdActivity shows it.
 */
internal enum class StaticAdEvent {
    Impression,
    Error,
    Dismiss,
    ClickThrough,
}
