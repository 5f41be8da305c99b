/*
 * Holds one linear ad with its playback position and two display flags.
 */
package io.voodoo.adn.xenoss.internal.vast.render.linear

import io.voodoo.adn.xenoss.internal.vast.render.Linear

internal class LinearState(
    val linear: Linear,
    val positionMillis: Int,
    val isDisplaying: Boolean,
    val isLearnMoreEnabled: Boolean
)
