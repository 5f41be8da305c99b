/*
 * Pairs a primary icon int with a secondary one that defaults to -1.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

data class ViewIcons(
    val primary: Int,
    val secondary: Int = -1,
)
