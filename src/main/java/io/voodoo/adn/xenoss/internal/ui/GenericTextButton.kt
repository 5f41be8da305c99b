package io.voodoo.adn.xenoss.internal.ui

/**
 * A clickable text button styled by a TextButtonRender.
 */
interface GenericTextButton {
    fun setOnClick(onClick: () -> Unit)
    fun render(render: TextButtonRender)
    fun setVisible(visible: Boolean)
    val viewId: Int
}
