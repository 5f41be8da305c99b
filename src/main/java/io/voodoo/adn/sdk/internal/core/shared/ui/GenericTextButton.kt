/*
 * Contract for a text button with a click callback, render styling and visibility.
 */
package io.voodoo.adn.sdk.internal.core.shared.ui

import io.voodoo.adn.sdk.internal.core.shared.model.TextButtonRender

interface GenericTextButton {

    val viewId: Int

    fun setOnClick(onClick: () -> Unit)

    fun render(render: TextButtonRender)

    fun setVisible(visible: Boolean)
}
