/*
 * Declares the contract for a countdown button: a countdown is configured and started, the click
 * zone can be resized after a click, and the button is tied to a lifecycle and can be destroyed.
 */
package io.voodoo.adn.xenoss.internal.ui

import io.voodoo.adn.sdk.internal.core.shared.model.CountdownButtonRender
import io.voodoo.adn.sdk.internal.core.shared.model.CountdownRenderMode

import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.xenoss.internal.vast.LifecycleAware

internal interface CountdownButton : Destroyable, LifecycleAware {
    /**
     * Sets up the countdown and how it is shown; initialTime is in milliseconds.
     */
    fun setCountdown(initialTime: Long, renderMode: CountdownRenderMode)
    fun startCountdown()
    fun cancelCountDown()
    fun setOnClick(onClick: () -> Unit)
    fun render(render: CountdownButtonRender)
    fun setVisible(visible: Boolean)
    fun setClickSizeRatioAfterClick()
    fun setDebuggable(debugEnabled: Boolean)
    fun setTag(key: String)
    val viewId: Int
}
