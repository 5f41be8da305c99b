package io.voodoo.adn.xenoss.internal

import io.voodoo.adn.xenoss.internal.ui.AdWebRenderer

/**
 * Web-rendered ad settings; closeDelaySeconds defaults to 5.
 */
class AdWebViewOptions(
    val closeDelaySeconds: Int = 5,
    val privacyUrl: String? = null,
    val render: AdWebRenderer = AdWebRenderer(),
)
