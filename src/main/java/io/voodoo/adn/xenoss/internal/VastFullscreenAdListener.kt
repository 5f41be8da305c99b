package io.voodoo.adn.xenoss.internal

import io.voodoo.adn.xenoss.FullscreenAd

/**
 * A fullscreen listener that is also told when the user skips the video.
 */
interface VastFullscreenAdListener : FullscreenAd.Listener {
    fun onSkip()

    fun onEndScreenShown()
}
