/*
 * Callbacks a renderer makes into its controller: playback progress (which may be null and is then
 * ignored), errors, play state, display, taps on the video, icon or privacy link, skips and mute
 * changes.
 */
package io.voodoo.adn.xenoss.internal.vast.render.linear

import io.voodoo.adn.sdk.internal.core.shared.model.ClickCoordinate
import io.voodoo.adn.sdk.internal.core.shared.model.PlaybackProgress

internal interface LinearInteractor {
    fun onProgress(progress: PlaybackProgress?)
    fun onError(error: String?)
    fun onIsPlaying(isPlaying: Boolean)
    fun onDisplayed()
    fun onClickThrough(clickCoordinate: ClickCoordinate?)
    fun onSkip()
    fun onIconClick()
    fun onIconDisplayed()
    fun onPrivacyClick()
    fun onMuteChange(mute: Boolean)
}
