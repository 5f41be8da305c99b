/*
 * Groups per-format settings for a fullscreen ad, for VAST, MRAID and static creatives, each
 * defaulted.
 */
package io.voodoo.adn.xenoss

import io.voodoo.adn.xenoss.internal.AdWebViewOptions
import io.voodoo.adn.xenoss.internal.VastOptions

class FullscreenAdOptions(
    val vastOptions: VastOptions = VastOptions(),
    val mraidOptions: AdWebViewOptions = AdWebViewOptions(),
    val staticOptions: AdWebViewOptions = AdWebViewOptions(),
)
