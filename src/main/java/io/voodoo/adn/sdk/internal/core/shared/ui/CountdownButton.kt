/*
 * A contract for a button driven by a countdown that also takes part in destroy and lifecycle
 * handling. It receives an initial time and render mode through setCountdown and is started or
 * cancelled by separate calls. Its click action, visibility, styling and tag can be set
 * independently of the countdown.
 */
package io.voodoo.adn.sdk.internal.core.shared.ui

import io.voodoo.adn.sdk.internal.core.shared.model.CountdownButtonRender
import io.voodoo.adn.sdk.internal.core.shared.model.CountdownRenderMode
import io.voodoo.adn.sdk.internal.core.shared.model.Destroyable
import io.voodoo.adn.sdk.internal.core.shared.utils.LifecycleAware

internal interface CountdownButton : Destroyable, LifecycleAware {

    val viewId: Int

    fun setOnClick(onClick: () -> Unit)

    fun setVisible(visible: Boolean)

    fun setCountdown(initialTime: Long, renderMode: CountdownRenderMode)

    fun startCountdown()

    fun cancelCountDown()

    fun setDebuggable(debugEnabled: Boolean)

    fun render(render: CountdownButtonRender)

    fun setTag(key: String)

    fun updateClickRatioToAfterClickValue()
}
