package io.voodoo.adn.sdk.internal.core.ad.endscreen.render

/**
 * Events the controller forwards to collectors of its event flow.
 */
internal sealed class EndScreenEvent {
    data object Dismiss : EndScreenEvent()
    data object ClickThrough : EndScreenEvent()

    data object Displayed : EndScreenEvent()
}
