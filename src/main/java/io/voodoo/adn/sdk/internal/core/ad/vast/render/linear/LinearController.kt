/*
 * Contract for driving a linear video ad: a renderer and its lifecycle are attached first, then
 * show displays it, while play state and ad events stream out to collectors.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.render.linear

import androidx.lifecycle.Lifecycle

import io.voodoo.adn.sdk.internal.core.shared.model.Destroyable

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

internal interface LinearController : Destroyable, LinearInteractor {

  val isPlaying: StateFlow<Boolean>

  val event: Flow<VastLinearEvent>

  val playerPositionMillis: Int

  fun attachRender(
    linearRender: LinearRenderer,
    lifecycle: Lifecycle,
  )

  suspend fun show()
}
