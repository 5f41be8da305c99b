/*
 * Passes position, size and color to AdButtonConfig and adds nullable textColor and enabled.
 */
package io.voodoo.adn.sdk.internal.domain.model

internal data class CtaButtonConfig(
    override val position: AdButtonPosition?,
    override val size: AdButtonSize?,
    override val color: Int?,
    val textColor: Int?,
    val enabled: Boolean?,
) : AdButtonConfig(position = position, size = size, color = color)
