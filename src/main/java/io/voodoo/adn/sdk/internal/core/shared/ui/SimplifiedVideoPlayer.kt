/*
 * Contract for a video player that plays from a URI string, pauses, resumes, seeks to a position
 * in milliseconds, reports to a listener and toggles mute, on top of Destroyable and
 * LifecycleAware.
 */
package io.voodoo.adn.sdk.internal.core.shared.ui

import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.xenoss.internal.vast.LifecycleAware

internal interface SimplifiedVideoPlayer : Destroyable, LifecycleAware {
    /**
     * video source
     */
    fun play(uriSource: String?)
    fun pause()
    fun resume()

    /**
     * seek video to [positionMillis]
     */
    fun seekTo(positionMillis: Long)
    fun setListener(playerListener: SimplifiedVideoPlayerListener)
    fun isMute(): Boolean
    fun setMute(value: Boolean)
}
