/*
 * Close-button settings: position, size and color go to AdButtonConfig, and type, delay and
 * clickable ratio are added; all are nullable.
 */
package io.voodoo.adn.sdk.internal.domain.model

internal data class CloseButtonConfig(
    override val position: AdButtonPosition?,
    override val size: AdButtonSize?,
    override val color: Int?,
    val type: CloseButtonType?,
    val delay: AdButtonDelaySeconds?,
    val clickableRatio: AdButtonClickRatio?
) : AdButtonConfig(position, size, color)
