/*
 * Declares an icon button that can swap between a primary and a secondary icon and be enabled or
 * disabled.
 */
package io.voodoo.adn.xenoss.internal.ui

import io.voodoo.adn.sdk.internal.core.shared.model.IconButtonRender

interface GenericIconButton {
    fun setOnClick(onClick: () -> Unit)
    fun render(render: IconButtonRender)
    fun setVisible(visible: Boolean)
    fun showPrimaryIcon()
    fun showSecondaryIcon()
    fun setEnabled(enabled: Boolean)
    val viewId: Int
}
