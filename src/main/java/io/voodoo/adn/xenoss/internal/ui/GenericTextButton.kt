/*
 * Declares a text button that can be styled from a render, shown or hidden, and given a click
 * action.
 */
package io.voodoo.adn.xenoss.internal.ui

import io.voodoo.adn.sdk.internal.core.shared.model.TextButtonRender

interface GenericTextButton {
    fun setOnClick(onClick: () -> Unit)
    fun render(render: TextButtonRender)
    fun setVisible(visible: Boolean)
    val viewId: Int
}
