/*
 * Callbacks through which a linear renderer reports user actions and playback changes; the
 * controller receives them once attachRender passes itself to the renderer's setInteractor.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.render.linear

import io.voodoo.adn.sdk.internal.core.shared.model.ClickCoordinate
import io.voodoo.adn.sdk.internal.core.shared.model.PlaybackProgress

internal interface LinearInteractor {

  fun onMuteChange(mute: Boolean)

  fun onIconClick()

  fun onIconDisplayed()

  fun onPrivacyClick()

  fun onSkip()

  fun onIsPlaying(isPlaying: Boolean)

  fun onError(error: String?)
  fun onDisplayed()
  fun onClickThrough(clickCoordinate: ClickCoordinate?)
  fun onProgress(progress: PlaybackProgress?)
}
