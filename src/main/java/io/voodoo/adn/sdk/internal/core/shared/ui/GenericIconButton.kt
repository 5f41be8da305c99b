/*
 * Contract for an icon button with a click callback, render styling, primary and secondary icons,
 * visibility and enabled state.
 */
package io.voodoo.adn.sdk.internal.core.shared.ui

import io.voodoo.adn.sdk.internal.core.shared.model.IconButtonRender

interface GenericIconButton {
    val viewId: Int

    fun setOnClick(onClick: () -> Unit)
    fun render(render: IconButtonRender)
    fun showPrimaryIcon()
    fun showSecondaryIcon()
    fun setVisible(visible: Boolean)

    /**
     * set enabled state
     */
    fun setEnabled(enabled: Boolean)
}
