/*
 * Learn-more button settings: shared position, size and color, plus text color and an enabled
 * flag, all nullable.
 */
package io.voodoo.adn.sdk.internal.domain.model

internal data class LearnMoreButtonConfig(
    override val position: AdButtonPosition?,
    override val size: AdButtonSize?,
    override val color: Int?,
    val textColor: Int?,
    val enabled: Boolean?
): AdButtonConfig(position, size, color)
