/*
 * Skip button settings: the shared button position, size and color, plus type, delay, click ratio
 * and enable flag, all nullable.
 */
package io.voodoo.adn.sdk.internal.domain.model

internal data class SkipButtonConfig(
    override val position: AdButtonPosition?,
    override val size: AdButtonSize?,
    override val color: Int?,
    val type: SkipButtonType?,
    val delay: AdButtonDelaySeconds?,
    val clickableRatio: AdButtonClickRatio?,
    val enabled: Boolean?,
) : AdButtonConfig(position, size, color)
