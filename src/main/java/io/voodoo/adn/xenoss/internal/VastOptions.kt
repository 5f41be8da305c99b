package io.voodoo.adn.xenoss.internal

import io.voodoo.adn.sdk.internal.domain.model.AdInfo
import io.voodoo.adn.sdk.internal.core.shared.model.AdViewRenderer
import io.voodoo.adn.xenoss.DEFAULT_CLOSE_DELAY_SECONDS

/**
 * How a VAST ad is shown: skip and close delays, which controls appear, the privacy page and the
 * look of every control.
 */
class VastOptions(
    val skipEnabled: Boolean = true,
    val skipDelaySeconds: Int = 5,
    val closeDelaySeconds: Int = DEFAULT_CLOSE_DELAY_SECONDS,
    val forceSkip: Boolean = false,
    val canMute: Boolean = true,
    val debug: Boolean = false,
    val privacyUrl: String? = null,
    val progressBarEnabled: Boolean = false,
    val ctaEnabled: Boolean = false,
    val render: AdViewRenderer = AdViewRenderer(),
    val isMute: Boolean = false,
) {
    // The ad's bid: its orientation, its CTA click strategy, and the promoted app the end screen shows
    // after the companion when its layout enables one.
    internal var adInfo: AdInfo? = null
}
