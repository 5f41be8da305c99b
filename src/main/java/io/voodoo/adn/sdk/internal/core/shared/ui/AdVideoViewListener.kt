/*
 * Events an ad video view passes to its owner: playback progress, first display, errors, taps with
 * coordinates, mute toggles and play-state changes.
 */
package io.voodoo.adn.sdk.internal.core.shared.ui

import io.voodoo.adn.sdk.internal.core.shared.model.PlaybackProgress
import io.voodoo.adn.sdk.internal.core.shared.model.XYCoordinate

internal interface AdVideoViewListener {
    fun onProgress(progress: PlaybackProgress)
    fun onDisplayed()
    fun onError(error: String)
    fun onClicked(xyCoordinate: XYCoordinate?)
    fun onMuteChange(mute: Boolean)
    fun onIsPlaying(isPlaying: Boolean)
}
