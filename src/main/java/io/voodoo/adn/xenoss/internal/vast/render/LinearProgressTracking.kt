/*
 * Pairs one progress tracking URL with the playback offset that fires it.
 */
package io.voodoo.adn.xenoss.internal.vast.render

import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastOffset

internal class LinearProgressTracking(
    val url: String,
    val offset: VastOffset,
)
