package io.voodoo.adn.xenoss.internal.ui

/**
 * A clickable icon button that can switch between a primary and a secondary icon.
 */
interface GenericIconButton {
    fun setOnClick(onClick: () -> Unit)
    fun render(render: IconButtonRender)
    fun setVisible(visible: Boolean)
    fun showPrimaryIcon()
    fun showSecondaryIcon()
    val viewId: Int
}
